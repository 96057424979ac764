/*
 * Serializable saved-item row: shares and hit values, title, remark, link, id, creator id and
 * date, all as Strings.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;

public class Favorites implements Serializable {

    public String shares;
    public String title;
    public String remark;
    public String link;
    public String id;
    public String hit;
    public String cruser_id;
    public String crdate;
}
