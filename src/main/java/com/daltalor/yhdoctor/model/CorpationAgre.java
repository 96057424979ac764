/*
 * Profile row like Corpation, but with a String status in place of the int type.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;

public class CorpationAgre implements Serializable {

    public String id;
    public String nickname;
    public String image;
    public String professional;
    public String status;
    public String hospital;
    public String medical_time;

}
