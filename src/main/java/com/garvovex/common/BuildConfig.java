package com.garvovex.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.garvovex.common";
  public static final String BUILD_TYPE = "release";
  public static final boolean ENABLE_UNITY = true;
}
