/*
 * Flat Serializable profile record covering contact data, rank and level, hospital, department,
 * education, address, consult figures and coordinates. Every value is a String, including lng, lat
 * and counters such as consultCount. Numeric use therefore needs parsing, which throws on empty or
 * non-numeric text. There are no nested types and no logic.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;

public class ExportInfo implements Serializable {

    public String id;
    public String username;
    public String qq;
    public String mobile;
    public String nickname;
    public String cruser_id;
    public String crdate;
    public String tstamp;
    public String deleted;
    public String hidden;
    public String remark;
    public String level;
    public String image;
    public String consult;
    public String is_like;
    public String consultCount;
    public String consultUserCount;
    public String hit;
    public String top;
    public String hot;
    public String speciality;
    public String tel;
    public String rank;
    public String area;
    public String age;
    public String employee_card;
    public String professional;
    public String hospital_id;
    public String hospital;
    public String disease_id;
    public String gender;
    public String medical_time;
    public String xueli;
    public String email;
    public String keshi_id;
    public String address;
    public String zipcode;
    public String certificate;
    public String password;
    public String login_uuid;
    public String sorting;
    public String person_img;
    public String imgurl;
    public String name;
    public String number;
    public String amount;
    public String grade;
    public String gradenum;
    public String province;
    public String city;
    /**
     * lng and lat are text; parse both before any distance or map calculation.
     */
    public String lng;
    public String lat;


}
