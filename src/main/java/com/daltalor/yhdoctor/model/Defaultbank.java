/*
 * Serializable card record with exactly the same fields as BankCard, kept as a separate type.
 * Converting between the two means copying fields.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;

public class Defaultbank implements Serializable {

    public String cardholder;
    public String bank;
    public String mobile;
    public String subbank;
    public String bank_id;
    public String cardno;
    public String id;
    public String is_default;
}
