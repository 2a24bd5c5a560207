/*
 * Returns the app's user-visible label, loaded through the PackageManager from the application
 * info and converted to a plain String.
 */
package com.pridalio.android.gamebase.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

public class AppNameUtil {

    public static @NonNull
    String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = context.getApplicationInfo();
        String appName = ai.loadLabel(pm).toString();
        return appName;
    }

}
