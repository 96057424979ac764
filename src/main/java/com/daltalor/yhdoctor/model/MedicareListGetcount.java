/*
 * Holds a single total as a String; parse it before numeric use.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;

public class MedicareListGetcount implements Serializable {

    public String total;
}
