/*
 * Serializable bank-card record. is_default is a String flag, so checks on it compare text, not a
 * boolean.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;

public class BankCard implements Serializable {

    public String cardholder;
    public String bank;
    public String mobile;
    public String subbank;
    public String bank_id;
    public String cardno;
    public String id;
    public String is_default;
}
