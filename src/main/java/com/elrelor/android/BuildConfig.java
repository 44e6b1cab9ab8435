package com.elrelor.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elrelor.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 2011040817;
  public static final String VERSION_NAME = "2.38.2011040817";
  public static final String ENV = "https://www.storefront.example";
}
