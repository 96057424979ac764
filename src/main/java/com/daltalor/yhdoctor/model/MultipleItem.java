/*
 * Consultation detail with the same top-level fields as Consultdetail, shaped for a multi-type
 * reply list. Each replys entry is a MultiItemEntity whose item type is its int type field: 1 for
 * TEXT, 2 for VOICE. Both reply beans also carry a String length. ReplysBean adds an IsRecord flag
 * that starts false. The class is not Serializable, and its beans share no supertype, so
 * first_reply becomes a list row only by copying fields.
 */
package com.daltalor.yhdoctor.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class MultipleItem {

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
    public String name;
    public String from_user;
    public String showdocsaybtn;
    public String showdocsay;
    public FirstReplyBean first_reply;
    public String test_title;
    public String money;
    public String age;
    public List<ReplysBean> replys;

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
        public String length;

        /**
         * type is an int here, unlike the String type in Consultdetail's reply beans.
         */
        public int type;


    }

    /**
     * Reply row. An adapter built on MultiItemEntity chooses its layout from getItemType.
     */
    public static class ReplysBean implements MultiItemEntity {

        /**
         * Known values of type: 1 for a text reply, 2 for a voice reply.
         */
        public static final int TEXT = 1;
        public static final int VOICE = 2;
        /**
         * length stays a String, so it must be parsed before any numeric use.
         */
        public String length;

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
        public int type;

        /**
         * Starts false for each new reply; nothing in this class changes it.
         */
        public boolean IsRecord = false;

        /**
         * Returns type unchanged. A type outside TEXT and VOICE reaches the adapter as is; for
         * example, a reply whose type was never set reports 0.
         */
        @Override
        public int getItemType() {
            return type;
        }
    }
}
