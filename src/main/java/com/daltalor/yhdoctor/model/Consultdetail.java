/*
 * Full consultation detail with top-level order and patient fields such as state, number, money,
 * name, age and test. It also holds a user profile bean, first_reply for the opening reply and
 * replys for the later ones. FirstReplyBean and ReplysBean declare identical String fields,
 * including a String type, but share no supertype. To treat the opening reply as a list row, code
 * has to copy it field by field.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;
import java.util.List;

public class Consultdetail implements Serializable {

    public String state;
    public String gender;
    public String title;
    public String expert_id;
    public String other_advise;
    public String doc_say;
    public String number;
    public String oid;
    public String id;
    public String image_text;
    public String circle;
    public String crdate;
    public String test;
    public String doctor_id;
    public UserBean user;
    public String test_title;
    public String name;
    public String from_user;
    /**
     * showdocsaybtn and showdocsay are flags held as text. Nothing here restricts them to
     * particular values.
     */
    public String showdocsaybtn;
    public String showdocsay;
    public FirstReplyBean first_reply;
    public String money;
    public String age;
    public List<ReplysBean> replys;

    /**
     * Profile attached to the consultation: title, level, hospital, medical time, gender text, age
     * and price, all Strings.
     */
    public static class UserBean {

        public String id;
        public String nickname;
        public String image;
        public String professional;
        public String level;
        public String hospital;
        public String medical_time;
        public String gender_value;
        public String age;
        public String price;
    }

    /**
     * Opening reply. media and type are Strings here, whereas MultipleItem's reply beans use an
     * int type.
     */
    public static class FirstReplyBean {

        public String id;
        public String professional;
        public String level;
        public String hospital;
        public String medical_time;
        public String media;
        public String gender_value;
        public String age;
        public String is_reply_doctor;
        public String nickname;
        public String price;
        public String image;
        public String content;
        public String type;
    }

    /**
     * Each later reply, with exactly the same fields as FirstReplyBean.
     */
    public static class ReplysBean {

        public String id;
        public String professional;
        public String level;
        public String hospital;
        public String medical_time;
        public String media;
        public String gender_value;
        public String age;
        public String is_reply_doctor;
        public String nickname;
        public String price;
        public String image;
        public String content;
        public String type;
    }
}
