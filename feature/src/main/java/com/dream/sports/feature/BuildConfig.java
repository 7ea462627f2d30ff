package com.dream.sports.feature;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.dream.sports.feature";
  public static final String BUILD_TYPE = "release";
}
