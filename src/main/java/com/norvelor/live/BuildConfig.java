package com.norvelor.live;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.suncamgle.live";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gle";
  public static final int VERSION_CODE = 1124;
  public static final String VERSION_NAME = "9.1.1";
}
