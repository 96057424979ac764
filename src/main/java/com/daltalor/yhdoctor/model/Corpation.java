/*
 * Serializable profile row. type is an int that defaults to 0, unlike the String profile fields
 * beside it.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;

public class Corpation implements Serializable {

    public String id;
    public String nickname;
    public String image;
    public String professional;
    public String hospital;
    public String medical_time;
    public int type;
}
