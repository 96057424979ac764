/*
 * Holds one activity record as a Serializable object with no behaviour. Every field is a public
 * String, including the start and end times, counts, price and flags such as hidden or deleted.
 * Callers must parse numbers and dates themselves, and parsing fails on empty or non-numeric text.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;

public class ActivityInfo implements Serializable {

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
    public String state;
    public String status;
    public String sorting;
    public String price;
    public String count;
    public String tstamp;
    public String cruser_id;
    public String image;
    public String top;
    public String hot;
    public String link;
    public String crdate;
}
