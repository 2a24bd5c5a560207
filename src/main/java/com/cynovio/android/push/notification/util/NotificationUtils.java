/*
 * Stateless helpers used while building notifications and acting on them; each method reads what
 * it needs from the Context passed in. Resource names coming from push payloads are reduced to
 * bare resource names here before lookup, which is how the image loaders find drawables.
 */
package com.cynovio.android.push.notification.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.cynovio.android.push.Logger2;

import java.security.SecureRandom;
import java.util.List;

import com.cynovio.android.util.StringUtils;

public final class NotificationUtils {
    private static final String LOG_TAG = "NotificationUtils";

    private NotificationUtils() { }

    public static int generateRandomId() {
        // Remove sign bit
        SecureRandom random = new SecureRandom();
        // Clearing the top bit keeps ids in 0 to 2147483647; for example, a raw value of -1
        // becomes 2147483647.
        return random.nextInt() & 0x7FFFFFFF;
    }

    @DrawableRes
    public static int getDefaultSmallIcon(@NonNull Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            int iconId = applicationInfo.icon;
            if (iconId > 0) {
                return iconId;
            }
        } catch (Exception e) {
            Logger2.error(LOG_TAG, "getDefaultSmallIcon,fail to find icon(icon must be set in <application> of AndroidManifest.xml)!", e);
        }

        // Zero is the no-icon result, both when the manifest sets no application icon and when the
        // lookup throws.
        return 0;
    }

    @NonNull
    public static String getAppName(@NonNull Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }


    // Maps a notification priority (-2..2) to a channel importance.
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static int convertImportance(int priority) {
        switch (priority) {
            case 2:
                return NotificationManager.IMPORTANCE_MAX;
            case 1:
                return NotificationManager.IMPORTANCE_HIGH;
            case 0:
                return NotificationManager.IMPORTANCE_DEFAULT;
            case -1:
                return NotificationManager.IMPORTANCE_LOW;
            case -2:
                return NotificationManager.IMPORTANCE_MIN;
            default:
                // Any value outside -2..2, such as 5, is treated like priority 1.
                return NotificationManager.IMPORTANCE_HIGH;
        }
    }

    public static int getResourceIdByName(@NonNull Context context, @Nullable String resourceName, @NonNull String defType) {
        if (TextUtils.isEmpty(resourceName)) {
            return 0;
        }

        // The platform file separator, normally a slash, marks the path part to drop; e.g.
        // images/ic_bell.png becomes ic_bell.png here.
        final String separator = System.getProperty("file.separator");
        if (!StringUtils.isEmpty(separator)) {
            int index = resourceName.lastIndexOf(separator);
            if (index != -1) {
                resourceName = resourceName.substring(index + 1);
            }
        }

        final int sepIndex = resourceName.lastIndexOf(".");
        // Only the last dot ends the name, so ic_bell.png becomes ic_bell while a.b.png becomes
        // a.b.
        if (sepIndex >= 0) {
            resourceName = resourceName.substring(0, sepIndex);
        }

        // getIdentifier returns 0 when no resource of that type and name exists in the app
        // package.
        return context.getResources().getIdentifier(resourceName, defType, context.getPackageName());
    }

    public static boolean openUrl(@NonNull Context context, @Nullable String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        if (null == pm) {
            Logger2.warn(LOG_TAG, "Context has no PackageManager.");
            return false;
        }

        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets startActivity below work when the context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Matching broadcast receivers take priority over activities. Each receiver is sent the
        // intent explicitly by class name, and a class that cannot be loaded in this process is
        // skipped.
        List<ResolveInfo> infos = pm.queryBroadcastReceivers(intent, 0);
        if (infos.size() > 0) {
            for (ResolveInfo info : infos) {
                try {
                    context.sendBroadcast(intent
                            .setClass(context, Class.forName(info.activityInfo.name))
                            .setData(Uri.parse(url)));
                } catch (ClassNotFoundException e) {
                    // ignore
                }
            }
        } else {
            context.startActivity(intent);
        }

        // True only means the URL was non-empty and a PackageManager existed, not that any
        // receiver or activity took the intent.
        return true;
    }
}
