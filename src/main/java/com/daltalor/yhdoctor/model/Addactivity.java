/*
 * Serializable pair of Strings: a free value and an order id.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;

public class Addactivity implements Serializable {

    public String free;
    public String order_id;
}
