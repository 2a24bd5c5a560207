/*
 * Returns the app's display label, loaded through PackageManager so that a label given as a string
 * resource is resolved to its text.
 */
package com.pridalio.android.gamebase.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

public class AppLabelProvider {
    @NonNull
    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        PackageManager packageManager = context.getPackageManager();

        return applicationInfo.loadLabel(packageManager).toString();
    }
}
