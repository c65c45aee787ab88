/*
 * Fixed release-build settings: debug off, package id, build type, empty flavor, version code and
 * version name.
 */
package com.calvatra.yiqian;

public final class AppConstants {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.calvatra.yiqian";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 30004;
  public static final String VERSION_NAME = "3.0.4";
}
