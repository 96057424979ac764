/*
 * Serializable news-style row that can also serve as an entry in a multi-type adapter list.
 */
package com.daltalor.yhdoctor.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class IndexList implements Serializable, MultiItemEntity {

    public String shares;
    public String title;
    public String remark;
    public String link;
    public String id;
    public String hit;
    public String cruser_id;
    public String crdate;

    /**
     * Always returns 0, so every IndexList maps to the same view type in a multi-item adapter.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
