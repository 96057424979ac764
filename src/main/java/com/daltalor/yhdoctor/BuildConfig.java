package com.daltalor.yhdoctor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yhdoctor";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "1.0.11";
  public static final boolean isDebug = false;
}
