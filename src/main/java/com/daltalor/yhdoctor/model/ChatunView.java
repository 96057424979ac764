/*
 * Two view flags, msg_is_view and is_view, held as ints that default to 0.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;

public class ChatunView implements Serializable {

    public int msg_is_view;
    public int is_view;
}
