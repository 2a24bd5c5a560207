/*
 * Builds the PendingIntent that fires when a push notification is tapped. The message's click
 * action becomes a view intent; without one, the app's launch intent is used. That content intent
 * is wrapped by IntentUtils.getActivityPendingIntent and then placed, together with the message,
 * inside a proxy intent. The tap therefore first reaches a proxy component, which receives both as
 * extras. Above API 30 that proxy is ProxyNotificationContentActivity; at or below API 30 it is
 * NotificationContentIntentService.
 */
package com.cynovio.android.push.notification.content;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import notification.IntentUtils;
import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.util.StringUtils;

public class NotificationIntentFactory {

    @Nullable
    public static PendingIntent createContentPendingIntent(@NonNull Context context, @NonNull CynoVioPushMessage message) {
        Intent contentIntent = NotificationIntentFactory.createContentIntent(context, message);
        // A null content intent gives a null PendingIntent, so callers must handle a notification
        // that has no tap action.
        if (contentIntent == null) {
            return null;
        }

        contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return NotificationIntentFactory.createPendingIntent(context, message, contentIntent);
    }

    @Nullable
    private static Intent createContentIntent(@NonNull Context context, @NonNull CynoVioPushMessage message) {
        String clickAction = message.getClickAction();
        // A non-empty click action always takes precedence over the launch intent.
        if (!StringUtils.isEmpty(clickAction)) {
            return IntentUtils.getViewIntent(clickAction);
        }

        return IntentUtils.getLaunchIntent(context);
    }

    @NonNull
    public static PendingIntent createPendingIntent(@NonNull Context context,
                                                    @NonNull CynoVioPushMessage message,
                                                    @NonNull Intent contentIntent) {
        PendingIntent pendingIntent = IntentUtils.getActivityPendingIntent(context, contentIntent);
        return createProxyPendingIntent(context, message, pendingIntent);
    }

    @NonNull
    public static PendingIntent createProxyPendingIntent(@NonNull Context context,
                                                         @NonNull CynoVioPushMessage message,
                                                         @NonNull PendingIntent contentPendingIntent) {
        Intent proxyIntent = new Intent();
        // The proxy receives the message and the wrapped content PendingIntent under these two
        // extra keys.
        proxyIntent.putExtra("com.cynovio.push.notification.MESSAGE", message);
        proxyIntent.putExtra("com.cynovio.push.notification.CONTENT_INTENT", contentPendingIntent);

        // API 30 초과에서는 액티비티, 그 이하에서는 서비스를 통해 중계한다.
        if (Build.VERSION.SDK_INT > 30) {
            proxyIntent.setClass(context, ProxyNotificationContentActivity.class);
            proxyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            return IntentUtils.getActivityPendingIntent(context, proxyIntent);
        }

        // At API 30 and below, for example SDK 30 itself, the relay goes through the service by
        // way of a service PendingIntent.
        proxyIntent.setClass(context, NotificationContentIntentService.class);
        return IntentUtils.getServicePendingIntent(context, proxyIntent);
    }
}
