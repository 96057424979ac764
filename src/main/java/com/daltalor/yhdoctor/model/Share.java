/*
 * Share data: id, image, title, hit, creator, date, link, remark, share_link and is_favorited, all
 * Strings. The class is not Serializable.
 */
package com.daltalor.yhdoctor.model;

public class Share {

    public String id;
    public String image;
    public String title;
    public String hit;
    public String cruser_id;
    public String crdate;
    public String link;
    public String remark;
    public String share_link;
    public String is_favorited;
}
