package com.cynovio.android.push.notification.internal;

public final class BuildConfig {

    /**
     * Whether this is a debug build.
     */
    public static final boolean DEBUG = false;

    /**
     * Name of SDK package
     */
    public static final String PACKAGE_NAME = "com.cynovio.android.push.notification";

    /**
     * Build type
     */
    public static final String BUILD_TYPE = "release";

    /**
     * Version name
     */
    public static final String VERSION_NAME = "1.12.0";
}
