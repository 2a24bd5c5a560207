/*
 * Holds fixed build constants for the logger: its package name, a debug flag, build type and
 * version name.
 */
package com.cynovio.android.logger;

public final class BuildInfo {
    public static final String PACKAGE_NAME = "com.cynovio.android.logger";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.12.1";
}
