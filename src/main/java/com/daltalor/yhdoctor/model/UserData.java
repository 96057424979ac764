/*
 * Serializable user record: id, token, names, gender, age, amount and level with their display
 * texts, image and verify flag. It also carries hasprofress fields and news_cate, a list of
 * category id and name pairs.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;
import java.util.List;

public class UserData implements Serializable {

    public String id;
    public String token;
    public String username;
    public String gender;
    public String age;
    public String amount;
    public String mobile;
    public String level;
    public String nickname;
    public String gender_value;
    public String level_name;
    public String amount_value;
    public String image;
    public String is_verify;
    public String crdate;
    public String hasprofress;
    public String hasprofressmsg;
    public List<NewsCateBean> news_cate;


    /**
     * Serializable, and the same shape as UserInfo's NewsCateBean, but a distinct class. Lists of
     * one type cannot be assigned to the other.
     */
    public static class NewsCateBean implements Serializable {

        public String id;
        public String name;

    }
}
