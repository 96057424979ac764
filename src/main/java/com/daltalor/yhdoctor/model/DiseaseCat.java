/*
 * Two-level category: each entry has an id and name plus subcat, a list of child id and name
 * pairs.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;
import java.util.List;

public class DiseaseCat implements Serializable {

    public String id;
    public String name;
    public List<SubcatBean> subcat;

    public static class SubcatBean {

        public String id;
        public String name;
    }
}
