/*
 * Province entry whose name serves both as its value and, through getPickerViewText, as the text
 * shown in a picker.
 */
package com.daltalor.yhdoctor.model;

/**
 * 省份（地址选择器第一列）
 */
public class ProvinceBean {

    private String name;

    public ProvinceBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getPickerViewText() {
        return name;
    }
}
