/*
 * Gives the module's package name, marks the build as release and sets the debug flag false.
 */
package com.pridalio.android.gamebase.auth.google.provider;

public final class GoogleBuildInfo {
    public static final String modulePackageName = "com.pridalio.android.gamebase.auth.google";

    public static final String buildType = "release";

    public static final boolean debugEnabled = false;
}
