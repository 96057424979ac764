/*
 * Holds, as a constant, the permission name string used for JPush messages.
 */
package com.daltalor.yhdoctor;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.daltalor.yhdoctor.permission.JPUSH_MESSAGE";
  }
}
