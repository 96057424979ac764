/*
 * Evaluation payload. list holds individual entries with user id, username, content, image and
 * date. info holds four String fields, star4 down to star1.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;
import java.util.List;

public class Evaluate implements Serializable {

    public List<ListBean> list;
    public InfoBean info;

    public static class ListBean {

        public String id;
        public String user_id;
        public String username;
        public String content;
        public String image;
        public String crdate;


    }

    /**
     * The star values are Strings, so any sum or ratio needs them parsed first; with all four at
     * "0", a ratio would divide by zero.
     */
    public static class InfoBean {

        public String star4;
        public String star3;
        public String star2;
        public String star1;



    }
}
