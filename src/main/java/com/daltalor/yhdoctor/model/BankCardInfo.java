/*
 * Holds the same card fields as BankCard plus banklist, a list of bank id and name pairs to choose
 * a bank from.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;
import java.util.List;

public class BankCardInfo implements Serializable {

    public String cardholder;
    public String bank;
    public String mobile;
    public String subbank;
    public String bank_id;
    public String cardno;
    public String id;
    public String is_default;
    public List<BanklistBean> banklist;

    /**
     * One bank choice: a display name and its id.
     */
    public static class BanklistBean {

        public String bank;
        public String id;
    }
}
