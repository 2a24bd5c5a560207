/*
 * Holds compile-time constants for this module: its package name, a release build type and
 * debugging off.
 */
package com.pridalio.android.gamebase.auth.appleid.provider;

public final class AppleIdBuildInfo {
    public static final String modulePackageName = "com.pridalio.android.gamebase.auth.appleid";

    public static final String buildType = "release";

    public static final boolean debugEnabled = false;
}
