/*
 * Id and name pair plus candel, a flag held as a String.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;

public class GetHospitalCat implements Serializable {

    public String id;
    public String name;
    public String candel;
}
