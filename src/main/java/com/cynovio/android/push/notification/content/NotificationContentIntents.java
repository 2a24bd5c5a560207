/*
 * Builds the PendingIntents a notification uses for clicks. The real destination is the message's
 * click URL, or else the app's launch intent. That destination is wrapped in an activity
 * PendingIntent and packed, together with the message, into a proxy intent. The proxy intent
 * targets NotificationContentIntentService or ProxyNotificationContentActivity, which report the
 * click before forwarding it.
 */
package com.cynovio.android.push.notification.content;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.message.CynoVioPushMessage;

import push.notification.PendingIntentFactory;
import com.cynovio.android.util.StringUtils;

/**
 * Clicking on the notification bar
 */
public class NotificationContentIntents {
    @Nullable
    public static PendingIntent createContentPendingIntent(@NonNull Context context,
                                                           @NonNull CynoVioPushMessage message) {
        Intent intent = createContentIntent(context, message);
        // A null intent means no target was found; the caller then gets null and no proxy is
        // built.
        if (intent == null) {
            return null;
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return wrapContentIntent(context, message, intent);
    }

    @Nullable
    private static Intent createContentIntent(@NonNull Context context,
                                              @NonNull CynoVioPushMessage message) {
        String actionUrl = message.getClickAction();
        // An empty click action falls back to launching the app.
        if (!StringUtils.isEmpty(actionUrl)) {
            return PendingIntentFactory.createViewIntent(actionUrl);
        }
        return PendingIntentFactory.getLaunchIntent(context);
    }

    @NonNull
    public static PendingIntent createProxyPendingIntent(@NonNull Context context,
                                                         @NonNull CynoVioPushMessage message,
                                                         @NonNull PendingIntent contentIntent) {
        Intent proxyIntent = new Intent();
        proxyIntent.putExtra("com.cynovio.push.notification.MESSAGE", message)
                .putExtra("com.cynovio.push.notification.CONTENT_INTENT", contentIntent);

        // Up to API 30 a service relays the click; above that, an activity does.
        if (Build.VERSION.SDK_INT <= 30) {
            proxyIntent.setClass(context, NotificationContentIntentService.class);
            return PendingIntentFactory.getServicePendingIntent(context, proxyIntent);
        } else {
            // From API 31 the platform stops a service started from a notification tap from
            // launching activities, so the newer path relays through an activity instead.
            proxyIntent.setClass(context, ProxyNotificationContentActivity.class);
            proxyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return PendingIntentFactory.getActivityPendingIntent(context, proxyIntent);
        }
    }

    @NonNull
    public static PendingIntent wrapContentIntent(@NonNull Context context,
                                                  @NonNull CynoVioPushMessage message,
                                                  @NonNull Intent contentIntent) {
        // The content intent is turned into an activity PendingIntent first, because the handler
        // reads the CONTENT_INTENT extra as a PendingIntent and ignores any other type.
        return createProxyPendingIntent(context, message, PendingIntentFactory.getActivityPendingIntent(context, contentIntent));
    }
}
