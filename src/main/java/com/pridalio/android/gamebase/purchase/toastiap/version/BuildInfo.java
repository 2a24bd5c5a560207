package com.pridalio.android.gamebase.purchase.toastiap.version;

/**
 * These are compile-time constants, so referencing code keeps the values it was compiled against.
 */
public final class BuildInfo {
    // Build type
    public static final String BUILD_TYPE = "release";
    // Indicates whether the library was built in debug mode
    public static final boolean DEBUG = false;
    // Library package name
    public static final String LIBRARY_PACKAGE_NAME = "com.pridalio.android.gamebase.purchase.toastiap";
}
