package com.lanbenex.susong;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.lanbenex.susong.nt";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "ntzy";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "V1.17";
}
