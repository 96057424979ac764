/*
 * Serializable consultation row with exactly the same field set as ApplyConsultList. Every value
 * is kept as a String.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;

public class ConsultUserMedicareList implements Serializable {

    public String number;
    public String oid;
    public String name;
    public String age;
    public String money;
    public String crdate;
    public String title;
    public String circle;
    public String id;
    public String state;
    public String gender;
}
