package com.fendetec.kimojisdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.fendetec.kimojisdk";
  public static final String BUILD_TYPE = "akumeProd";
  public static final String KIMOJI_SDK_VERSION_NAME = "2.2.0";
}
