/*
 * Serializable news row with the same field set as Favorites, declared in a different order.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;

public class PublishedNews implements Serializable{

    public String id;
    public String shares;
    public String cruser_id;
    public String crdate;
    public String title;
    public String remark;
    public String link;
    public String hit;


}
