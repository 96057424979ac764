/*
 * Serializable model of a bookable expert with public fields. type holds the 1/0 selection value
 * from the data, while check is a separate flag with its own accessors.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;

/**
 * 可预约的医生专家
 */
public class ProfessionsList implements Serializable {

    public String id;
    public String nickname;
    public String image;
    public String professional;
    public String hospital;
    public String medical_time;
    /**
     * 1 选中 0 未选中
     */
    public int type;

    private boolean check;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
