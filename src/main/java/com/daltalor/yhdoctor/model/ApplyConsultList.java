/*
 * One consultation list row: number, order and record ids, patient name, age and gender, money,
 * title, circle and state. All are Strings, and the class has no logic.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;

public class ApplyConsultList implements Serializable {

    public String number;
    public String oid;
    public String name;
    public String age;
    public String crdate;
    public String money;
    public String title;
    public String circle;
    public String id;
    public String gender;
    public String state;
}
