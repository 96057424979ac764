/*
 * Serializable listing with an int type and String title, mobile, area, way, period, price and
 * company. It also has deleted, hidden, sorting and timestamp fields.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;

public class Plat implements Serializable {

    public String id;
    public int type;
    public String title;
    public String mobile;
    public String area;
    public String way;
    public String periodtime;
    public String price;
    public String company;
    public String deleted;
    public String hidden;
    public String sorting;
    public String tstamp;
    public String crdate;


}
