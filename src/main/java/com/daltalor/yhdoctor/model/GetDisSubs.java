/*
 * Serializable id and name pair with no other fields.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;

public class GetDisSubs implements Serializable{

    public String id;
    public String name;
}
