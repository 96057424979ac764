/*
 * Serializable record of a person's id, mid, nickname, image, professional title, hospital and
 * medical time, all as Strings.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;

public class ApplyProfession implements Serializable {

    public String id;
    public String mid;
    public String nickname;
    public String image;
    public String professional;
    public String hospital;
    public String medical_time;
}
