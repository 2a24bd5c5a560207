/*
 * Fixed build constants for the core module: package name, build type, version name and a disabled
 * debug flag.
 */
package core;

public final class CoreInfo {
    public static final String PACKAGE_NAME = "com.cynovio.android.core";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.12.0";
    public static final boolean DEBUG = false;
}
