/*
 * Serializable title and link pair, with nothing else.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;

public class Web implements Serializable {

    public String title;
    public String link;
}
