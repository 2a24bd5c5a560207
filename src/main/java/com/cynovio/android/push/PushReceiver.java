package com.cynovio.android.push;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.analytics.PushAnalytics;
import com.cynovio.android.push.listener.PushListenerRegistry;
import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.push.notification.internal.ToastNotificationOptions;
import com.cynovio.android.push.notification.internal.ToastNotifier;

import java.util.List;

/**
 * Handles a message that a push provider delivered: records the RECEIVED analytics event, passes
 * the message to the receive listener, and shows it as a notification unless the app is in the
 * foreground and the notification options do not allow foreground notifications.
 */
public final class PushReceiver {
    private static final String TAG = "PushReceiver";

    private PushReceiver() {
    }

    public static void dispatch(@NonNull Context context, @NonNull CynoVioPushMessage message, @Nullable String from) {
        Logger2.debug(TAG, "Message received from " + from + " : " + message);

        if (message.isAnalyticsEnabled()) {
            PushAnalytics.sendEvent(context, PushAnalytics.createEvent(context, "RECEIVED", message));
        }

        boolean isForeground = isForeground(context);
        PushListenerRegistry.getInstance().notifyMessageReceived(message, isForeground);

        ToastNotificationOptions options = ToastNotifier.getDefaultOptions(context);
        boolean foregroundEnabled = options != null && options.isForegroundEnabled();
        if (!isForeground || foregroundEnabled) {
            ToastNotifier.showToast(context, message);
        }
    }

    /**
     * True when this app's process is the one the user sees.
     */
    static boolean isForeground(@NonNull Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }

        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }

        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
