/*
 * Wraps one orderString and, unlike the Serializable models here, has no serialization marker.
 */
package com.daltalor.yhdoctor.model;

public class AliPayOrder {

    public String orderString;
}
