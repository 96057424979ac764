/*
 * Serializable article row: id, title, link, hit, creator id, date and an is_favorited flag held
 * as a String.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;

public class Infos implements Serializable {

    public String id;
    public String title;
    public String link;
    public String hit;
    public String cruser_id;
    public String crdate;
    public String is_favorited;

}
