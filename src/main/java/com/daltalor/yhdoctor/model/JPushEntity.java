/*
 * Order or consultation record with money, number, titles, advice, doctor and user ids, payment
 * title and id, state and image_text. Every field is a String. The class is not Serializable, so
 * it cannot be placed directly where a Serializable value is needed.
 */
package com.daltalor.yhdoctor.model;

public class JPushEntity {

    public String money;
    public String number;
    public String getime;
    public String title;
    public String other_advise;
    public String doctor_id;
    public String id;
    public String user_id;
    public String test;
    public String remark;
    public String content;
    public String type;
    public String hidden;
    public String deleted;
    public String sorting;
    public String tstamp;
    public String crdate;
    public String cruser_id;
    public String payment_title;
    public String payment_id;
    public String state;
    public String image_text;
}
