/*
 * Serializable record of gold, remark, date, type and id, all held as Strings.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;

public class Fundhistory implements Serializable {

    public String gold;
    public String remark;
    public String crdate;
    public String type;
    public String id;
}
