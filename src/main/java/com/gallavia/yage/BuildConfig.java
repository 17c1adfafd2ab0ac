package com.gallavia.yage;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.gallavia.yage";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yingyongbao";
  public static final int VERSION_CODE = 46;
  public static final String VERSION_NAME = "4.21";
  // Fields from the variant
  public static final boolean isFirstAppStore = false;
}
