/*
 * Serializable wrapper around one int num, which defaults to 0.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;

public class MyDoctorMessageModel implements Serializable {

    public int num;
}
