/*
 * Serializable user summary: id, nickname, username, image, gender, creation date and age, all
 * Strings.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;

public class ConsultUserList implements Serializable {

    public String id;
    public String nickname;
    public String username;
    public String image;
    public String gender;
    public String crdate;
    public String age;
}
