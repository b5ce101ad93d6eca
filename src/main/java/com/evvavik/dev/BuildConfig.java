package com.evvavik.dev;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.evvavik.EvvaVik";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "EvvaVik";
    public static final int VERSION_CODE = 130;
    public static final String VERSION_NAME = "V2.6.31 (2023.01.19.1757)";
}
