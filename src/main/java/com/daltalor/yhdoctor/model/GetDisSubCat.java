/*
 * Id and name pair with an extra int type field.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;

public class GetDisSubCat implements Serializable {

    public String id;
    public String name;
    public int type;
}
