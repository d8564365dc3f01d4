package com.galsalin.passengerapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galsalin.passengerapp.taxiairportljubljana";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "taxiairportljubljanaFlavour";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "10.9.46";
}
