/*
 * Serializable message row: msg_type, from_id, subject, is_view flag, date, content and id, all
 * Strings.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;

public class MsgList implements Serializable {

    public String msg_type;
    public String from_id;
    public String subject;
    public String is_view;
    public String crdate;
    public String content;
    public String id;
}
