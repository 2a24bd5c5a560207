package com.cynovio.android.iap.google;

/**
 * Build information.
 */
public final class BuildInfo {
    /**
     * The library package name
     */
    public static final String LIBRARY_PACKAGE = "com.cynovio.android.iap.google";

    /**
     * The library version
     */
    public static final String VERSION_NAME = "1.12.0";

    /**
     * The build type
     */
    public static final String BUILD_TYPE = "release";

    /**
     * The build flag.
     */
    public static final boolean DEBUG = false;
}
