package com.dream.sports.consumer;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.dream.sports.consumer";
  public static final String BUILD_TYPE = "release";
}
