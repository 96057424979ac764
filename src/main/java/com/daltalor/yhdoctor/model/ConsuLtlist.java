/*
 * Serializable consultation row with the fields of ApplyConsultList plus is_view and total. Every
 * value is a String.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;

public class ConsuLtlist implements Serializable {

    public String number;
    public String is_view;
    public String oid;
    public String title;
    public String name;
    public String age;
    public String crdate;
    public String circle;
    public String state;
    public String total;
    public String id;
    public String money;
    public String gender;
}
