/*
 * Supplies fixed build facts for this module: package name, release build type, debugging switched
 * off.
 */
package com.pridalio.android.gamebase.auth.twitter.provider;

public final class TwitterBuildInfo {
    public static final String modulePackageName = "com.pridalio.android.gamebase.auth.twitter";

    public static final String buildType = "release";

    public static final boolean debugEnabled = false;
}
