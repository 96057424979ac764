/*
 * Holds a user's id and names as Strings. The image field is typed Object, so callers must check
 * its runtime type before use.
 */
package com.daltalor.yhdoctor.model;

import java.io.Serializable;

public class Activitymm implements Serializable {

    public String id;
    public String nickname;
    public String username;
    public Object image;
}
