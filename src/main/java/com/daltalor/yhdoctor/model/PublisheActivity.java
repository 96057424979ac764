/*
 * Activity record close to ActivityInfo, with three differences: status is an int, price and state
 * are absent, and image is typed Serializable. That lets image hold any serializable value, such
 * as a String, so readers must check its runtime type.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;

public class PublisheActivity implements Serializable {

    public String title;
    public String content;
    public String start_time;
    public String end_time;
    public String id;
    public String type;
    public String hit;
    public String alias;
    public String finished;
    public String hidden;
    public String deleted;
    public String remark;
    public int status;
    public String sorting;
    public String count;
    public String tstamp;
    public String cruser_id;
    public Serializable image;
    public String top;
    public String hot;
    public String link;
    public String crdate;
}
