/*
 * Static helpers that read package and resource data through a Context to fill in notification
 * details, and that route a URI either to matching broadcast receivers or to an activity. Nothing
 * is cached between calls. ResourceBitmapLoader relies on getResourceId to turn an image name or
 * path into a drawable ID.
 */
package com.cynovio.android.push.image;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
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
import com.cynovio.android.util.StringUtils;

import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

/**
 * Notification과 관련된 유틸리티.
 */
public final class NotificationUtils {
    private final static String TAG = NotificationUtils.class.getSimpleName();

    private NotificationUtils() {
        // Do nothing.
    }

    /**
     * Notification ID를 생성한다.
     *
     * @return Notification ID
     */
    public static int generateId() {
        Random random = new SecureRandom();
        // Masking with Integer.MAX_VALUE clears the sign bit, so the ID is never negative: -1 (all
        // bits set) becomes 2147483647.
        return random.nextInt() & Integer.MAX_VALUE;
    }

    /**
     * 애플리케이션의 기본 아이콘 값을 가져온다.
     *
     * @param context 애플리케이션의 컨텍스트
     * @return 아이콘 리소스 ID, 찾지 못한 경우 0
     */
    @DrawableRes
    public static int getDefaultSmallIcon(@NonNull Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo =
                    packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            int iconRes = applicationInfo.icon;
            // An icon value of 0 means the manifest sets none, so it falls through and returns 0,
            // just as when the package lookup throws.
            if (iconRes > 0) {
                return iconRes;
            }
        } catch (Exception e) {
            Logger2.error(TAG, "getDefaultSmallIcon,fail to find icon(icon must be set in <application> of AndroidManifest.xml)!", e);
        }
        return 0;
    }

    /**
     * 애플리케이션의 이름을 가져온다.
     *
     * @param context 애플리케이션의 컨텍스트
     * @return 애플리케이션의 이름
     */
    @NonNull
    public static String getAppName(@NonNull Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * 리소스 아이디를 가져온다.
     *
     * @param context  Context
     * @param name     리소스 이름. 경로와 확장자는 제거된다.
     * @param defType  리소스 유형
     * @return 리소스 아이디, 이름이 비어 있으면 0
     */
    public static int getResourceId(@NonNull Context context, @Nullable String name, @NonNull String defType) {
        // Null or empty names return 0 before any string work, so the substring calls below never
        // see null.
        if (TextUtils.isEmpty(name)) {
            return 0;
        }

        // Only the part after the last separator is kept: "images/ic_push.png" becomes
        // "ic_push.png". Without a separator, the name is left whole.
        String separator = System.getProperty("file.separator");
        if (!StringUtils.isNullOrEmpty(separator)) {
            int separatorIndex = name.lastIndexOf(separator);
            if (separatorIndex != -1) {
                name = name.substring(separatorIndex + 1);
            }
        }

        // Only the last extension is removed, so "ic_push.png" becomes "ic_push" and "icon.9.png"
        // becomes "icon.9".
        int typeIndex = name.lastIndexOf(".");
        String resourceId = (typeIndex >= 0) ? name.substring(0, typeIndex) : name;

        // getIdentifier returns 0 when the app's package has no resource of this type and name.
        return context.getResources().getIdentifier(resourceId, defType, context.getPackageName());
    }

    /**
     * 주어진 URI를 처리할 Receiver에 Broadcast하고, Receiver가 없으면 Activity를 시작한다.
     *
     * @param context Context
     * @param uri     대상 URI
     * @return 성공 여부
     */
    public static boolean openUri(@NonNull Context context, @Nullable String uri) {
        if (StringUtils.isNullOrEmpty(uri)) {
            return false;
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            Logger2.warn(TAG, "Context has no PackageManager.");
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // NEW_TASK is required to start an activity from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // When any receiver matches, each one gets its own broadcast and no activity is started.
        List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(intent, 0);
        if (receivers.size() > 0) {
            for (ResolveInfo resolveInfo : receivers) {
                try {
                    // Class.forName uses this app's class loader. A receiver whose class cannot be
                    // loaded here is skipped without logging.
                    Class<?> targetReceiver = Class.forName(resolveInfo.activityInfo.name);
                    context.sendBroadcast(intent.setClass(context, targetReceiver).setData(Uri.parse(uri)));
                } catch (ClassNotFoundException ignored) {
                }
            }

            // True means at least one receiver matched. It is not a count of broadcasts that were
            // sent.
            return true;
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.warn(TAG, "No activity found to handle the URI.");
            // Reached only when no receiver and no activity handle the URI.
            return false;
        }
        return true;
    }

    /**
     * 중요도 값(-2 ~ 2)을 OS 채널 중요도 값으로 변환한다.
     *
     * @param importance 중요도 값
     * @return OS 채널 중요도
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static int toChannelImportance(int importance) {
        // The values -2, -1, 0 and 2 map directly. Both 1 and any value outside -2..2, such as 5,
        // become IMPORTANCE_HIGH.
        switch (importance) {
            case -2:
                return NotificationManager.IMPORTANCE_MIN;
            case -1:
                return NotificationManager.IMPORTANCE_LOW;
            case 0:
                return NotificationManager.IMPORTANCE_DEFAULT;
            case 2:
                return NotificationManager.IMPORTANCE_MAX;
            default:
                return NotificationManager.IMPORTANCE_HIGH;
        }
    }
}
