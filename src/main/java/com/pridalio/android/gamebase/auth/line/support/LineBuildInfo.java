/*
 * Compile-time constants for this module: package name, release build type, and a false debug
 * flag.
 */
package com.pridalio.android.gamebase.auth.line.support;

public final class LineBuildInfo {
    public static final String modulePackageName = "com.pridalio.android.gamebase.auth.line";

    public static final String buildType = "release";

    public static final boolean debugEnabled = false;
}
