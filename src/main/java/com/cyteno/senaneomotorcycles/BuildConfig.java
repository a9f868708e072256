package com.cyteno.senaneomotorcycles;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.senachina.senaneomotorcycles";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "MotorcyclesZh";
  public static final int VERSION_CODE = 23;
  public static final String VERSION_NAME = "v2.1";
  // Fields from build type: release
  public static final int buildType = 100;
}
