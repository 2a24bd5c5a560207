/*
 * Builds the PendingIntents behind each notification action button. Every intent starts from
 * createBaseIntent, which stores the action type name, notification ID, channel ID and message as
 * extras under the keys NotificationActionHandler reads back. Dismiss and reply always target
 * NotificationActionBroadcastReceiver. Open-app and open-URL target that receiver up to API 30;
 * from API 31 they become activity PendingIntents to ProxyNotificationActionActivity that carry
 * the real launch or view PendingIntent in the CONTENT_INTENT extra.
 */
package com.cynovio.android.push.notification.action;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import notification.IntentUtils;
import com.cynovio.android.push.listener.PushAction;
import com.cynovio.android.push.message.CynoVioPushMessage;

class NotificationPendingIntents {
    @NonNull
    static PendingIntent createDismissPendingIntent(@NonNull Context context, int notificationId, @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        // The enum's toString() is the name the handler parses back with fromName.
        Intent intent = createBaseIntent(PushAction.ActionType.DISMISS.toString(), notificationId, channelId, message);
        intent.setClass(context, NotificationActionBroadcastReceiver.class);

        return IntentUtils.getDefaultBroadcastPendingIntent(context, intent);
    }

    @NonNull
    static PendingIntent createOpenAppPendingIntent(@NonNull Context context, int notificationId, @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        Intent baseIntent = createBaseIntent(PushAction.ActionType.OPEN_APP.toString(), notificationId, channelId, message);

        // A content intent is used from Android 12 (API 31).
        if (Build.VERSION.SDK_INT <= 30) {
            // Up to API 30 the handler launches the app itself, so no launch intent is attached
            // here.
            baseIntent.setClass(context, NotificationActionBroadcastReceiver.class);
            return IntentUtils.getDefaultBroadcastPendingIntent(context, baseIntent);
        }

        // When no launch intent is found, no CONTENT_INTENT is stored and the handler does nothing
        // for this tap on API 31+.
        Intent launchIntent = IntentUtils.getLaunchIntent(context);
        if (launchIntent != null) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent launchPendingIntent = IntentUtils.getActivityPendingIntent(context, launchIntent);
            baseIntent.putExtra("com.cynovio.push.notification.CONTENT_INTENT", launchPendingIntent);
        }

        // The button starts an activity directly instead of a broadcast; CLEAR_TOP is set on both
        // this intent and the wrapped launch intent.
        baseIntent.setClass(context, ProxyNotificationActionActivity.class);
        baseIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return IntentUtils.getActivityPendingIntent(context, baseIntent);
    }

    @NonNull
    static PendingIntent createOpenUrlPendingIntent(@NonNull Context context, @Nullable String link, int notificationId, @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        Intent baseIntent = createBaseIntent(PushAction.ActionType.OPEN_URL.toString(), notificationId, channelId, message);

        if (Build.VERSION.SDK_INT <= 30) { // Up to Android 11 (API 30), the link is passed to the broadcast receiver.
            baseIntent.setClass(context, NotificationActionBroadcastReceiver.class);
            // A null link leaves the extra out, and the handler's older path then ignores the tap.
            if (link != null) {
                baseIntent.putExtra("com.cynovio.push.notification.action.OPEN_URL_LINK", link);
            }
            return IntentUtils.getDefaultBroadcastPendingIntent(context, baseIntent);
        }

        // A content intent is used from Android 12 (API 31).
        if (link != null) {
            // The view intent for the link is wrapped as an activity PendingIntent and carried
            // inside the base intent for the handler to send.
            Intent linkIntent = IntentUtils.getViewIntent(link);
            linkIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent linkPendingIntent = IntentUtils.getActivityPendingIntent(context, linkIntent);
            baseIntent.putExtra("com.cynovio.push.notification.CONTENT_INTENT", linkPendingIntent);
        }

        baseIntent.setClass(context, ProxyNotificationActionActivity.class);
        baseIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return IntentUtils.getActivityPendingIntent(context, baseIntent);
    }

    @NonNull
    static PendingIntent createReplyPendingIntent(@NonNull Context context, @NonNull String resultKey, int notificationId, @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        Intent intent = createBaseIntent(PushAction.ActionType.REPLY.toString(), notificationId, channelId, message);
        intent.setClass(context, NotificationActionBroadcastReceiver.class);
        // This key is the same one used for the RemoteInput in NotificationActionBuilder, so the
        // typed text can be read back under it.
        intent.putExtra("com.cynovio.push.notification.action.REPLY_INPUT_RESULT_KEY", resultKey);

        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent; from API
        // 31 mutability must be stated, and FLAG_MUTABLE is needed so the system can add the reply
        // text.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 31) {
            flags = flags | PendingIntent.FLAG_MUTABLE;
        }
        return IntentUtils.getBroadcastPendingIntent(context, intent, flags);
    }

    @NonNull
    private static Intent createBaseIntent(@NonNull String actionType, int notificationId, @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        // The intent has no action or component; each caller sets the target class after this.
        Intent intent = new Intent();
        intent.putExtra("com.cynovio.push.notification.action.ACTION_TYPE", actionType);
        intent.putExtra("com.cynovio.push.notification.action.NOTIFICATION_ID", notificationId);
        intent.putExtra("com.cynovio.push.notification.action.NOTIFICATION_CHANNEL_ID", channelId);
        intent.putExtra("com.cynovio.push.notification.MESSAGE", message);

        return intent;
    }
}
