// Stand-in for the BRVAH adapter library (not served for the support library): a row that names its view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
