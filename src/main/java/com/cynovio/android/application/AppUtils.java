/*
 * Static helpers that read the running app's package name, label and version from the
 * PackageManager, always resolving the package name from the given Context first. When a lookup
 * throws NameNotFoundException, the stack trace is printed and the helper returns null, or 0 for
 * the version code, so callers must handle those values.
 */
package com.cynovio.android.application;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class AppUtils {
    /**
     * The private constructor blocks instantiation; every method is static.
     */
    private AppUtils() {
    }

    @Nullable
    public static String getAppLabel(@NonNull Context context) {
        // A failed ApplicationInfo lookup returns null here, and the label is never queried.
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        if (applicationInfo == null) {
            return null;
        }
        return (String) context.getPackageManager().getApplicationLabel(applicationInfo);
    }

    @SuppressLint("PackageManagerGetSignatures")
    @Nullable
    public static PackageInfo getPackageInfo(@NonNull Context context) {
        final String packageName = getPackageName(context);
        try {
            // getVersionCode and getVersionName both go through this call, so a failure here makes
            // both fall back.
            return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getPackageName(@NonNull Context context) {
        return context.getPackageName();
    }

    public static int getVersionCode(@NonNull Context context) {
        final PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo == null) {
            // 0 means the package info could not be read.
            return 0;
        }
        return packageInfo.versionCode;
    }

    @Nullable
    public static String getVersionName(@NonNull Context context) {
        final PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo == null) {
            return null;
        }
        return packageInfo.versionName;
    }

    @Nullable
    private static ApplicationInfo getApplicationInfo(@NonNull Context context) {
        String packageName = getPackageName(context);
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
