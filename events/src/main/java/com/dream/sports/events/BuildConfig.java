package com.dream.sports.events;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "com.dream.sports.events";
  public static final String BUILD_TYPE = "release";
}
