package com.cynovio.android.push.notification.action;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.listener.PushAction.ActionType;
import com.cynovio.android.push.message.CynoVioPushMessage;

import push.notification.PendingIntentFactory;

/**
 * Factory class for creating pending intents for notification action buttons.
 * <p>
 * The pending intents target {@link NotificationActionBroadcastReceiver} or
 * {@link ProxyNotificationActionActivity}, which pass the action on to
 * {@link NotificationActionIntentHandler}.
 */
class NotificationActionIntentFactory {
    /**
     * Returns a {@link PendingIntent} that sends a broadcast to the action receiver with a
     * {@link com.cynovio.android.push.listener.PushAction.ActionType#DISMISS} action.
     *
     * @param context              The context
     * @param notificationId       The notification id to trigger
     * @param notificationChannelId The notification channel id to trigger
     * @param message              The message
     * @return The {@link PendingIntent}
     */
    @NonNull
    static PendingIntent createDismissPendingIntent(@NonNull Context context, int notificationId, @NonNull String notificationChannelId, @NonNull CynoVioPushMessage message) {
        // DISMISS always goes to the broadcast receiver, since it starts no activity.
        final Intent intent = createActionIntent(ActionType.DISMISS.toString(), notificationId, notificationChannelId, message);
        intent.setClass(context, NotificationActionBroadcastReceiver.class);
        return PendingIntentFactory.getBroadcastPendingIntent(context, intent);
    }

    /**
     * Returns a {@link PendingIntent} for a
     * {@link com.cynovio.android.push.listener.PushAction.ActionType#OPEN_URL} action.
     *
     * <p>Up to API 30 it sends a broadcast to the action receiver with the link.
     * From API 31 it starts the proxy activity, which sends the wrapped view intent.
     *
     * @param context              The context
     * @param data                 The data to trigger
     * @param notificationId       The notification id to trigger
     * @param notificationChannelId The notification channel id to trigger
     * @param message              The message
     * @return The {@link PendingIntent}
     */
    @NonNull
    static PendingIntent createOpenUrlPendingIntent(@NonNull Context context, @Nullable String data, int notificationId, @NonNull String notificationChannelId, @NonNull CynoVioPushMessage message) {
        final Intent intent = createActionIntent(ActionType.OPEN_URL.toString(), notificationId, notificationChannelId, message);
        // API 30 and below: the receiver handles the action and opens the link itself. A null link
        // leaves out the link extra, and the handler then drops the action.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            intent.setClass(context, NotificationActionBroadcastReceiver.class);
            if (data != null) {
                intent.putExtra("com.cynovio.push.notification.action.OPEN_URL_LINK", data);
            }
            return PendingIntentFactory.getBroadcastPendingIntent(context, intent);
        }
        // From API 31, apps targeting it cannot start an activity from a receiver launched by a
        // notification tap. So the proxy activity is used, and the link travels as an activity
        // PendingIntent. Without data no content intent is added, and the handler drops the
        // action.
        if (data != null) {
            final Intent viewIntent = PendingIntentFactory.createViewIntent(data);
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Wrapped so the proxy activity can send it after handling the action.
            intent.putExtra("com.cynovio.push.notification.CONTENT_INTENT", PendingIntentFactory.getActivityPendingIntent(context, viewIntent));
        }

        intent.setClass(context, ProxyNotificationActionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntentFactory.getActivityPendingIntent(context, intent);
    }

    @NonNull
    private static Intent createActionIntent(@NonNull String actionType, int notificationId, @NonNull String notificationChannelId, @NonNull CynoVioPushMessage message) {
        final Intent intent = new Intent();
        intent.putExtra("com.cynovio.push.notification.action.ACTION_TYPE", actionType);
        intent.putExtra("com.cynovio.push.notification.action.NOTIFICATION_ID", notificationId);
        intent.putExtra("com.cynovio.push.notification.action.NOTIFICATION_CHANNEL_ID", notificationChannelId);
        intent.putExtra("com.cynovio.push.notification.MESSAGE", message);
        return intent;
    }

    /**
     * Returns a {@link PendingIntent} for a
     * {@link com.cynovio.android.push.listener.PushAction.ActionType#OPEN_APP} action.
     *
     * <p>Up to API 30 it sends a broadcast to the action receiver.
     * From API 31 it starts the proxy activity, which sends the wrapped launch intent.
     *
     * @param context              The context
     * @param notificationId       The notification id to trigger
     * @param notificationChannelId The notification channel id to trigger
     * @param message              The message
     * @return The {@link PendingIntent}
     */
    @NonNull
    static PendingIntent createOpenAppPendingIntent(@NonNull Context context, int notificationId, @NonNull String notificationChannelId, @NonNull CynoVioPushMessage message) {
        final Intent intent = createActionIntent(ActionType.OPEN_APP.toString(), notificationId, notificationChannelId, message);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            intent.setClass(context, NotificationActionBroadcastReceiver.class);
            return PendingIntentFactory.getBroadcastPendingIntent(context, intent);
        }
        // A null launch intent leaves out the content intent, and the handler then drops the
        // action on API 31 and up.
        final Intent viewIntent = PendingIntentFactory.getLaunchIntent(context);
        if (viewIntent != null) {
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Wrapped so the proxy activity can send it after handling the action.
            intent.putExtra("com.cynovio.push.notification.CONTENT_INTENT", PendingIntentFactory.getActivityPendingIntent(context, viewIntent));
        }
        intent.setClass(context, ProxyNotificationActionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntentFactory.getActivityPendingIntent(context, intent);
    }

    /**
     * Returns a {@link PendingIntent} to send broadcast to the action receiver.
     *
     * <p>In order to get result that user input value, the {@link PendingIntent} will trigger a
     * {@link com.cynovio.android.push.listener.PushAction.ActionType#REPLY}.
     *
     * @param context              The context
     * @param remoteInputResultKey The remote input result key
     * @param notificationId       The notification  id to trigger
     * @param notificationChannelId The notification channel id to trigger
     * @param message              The message
     * @return The {@link PendingIntent}
     */
    @NonNull
    static PendingIntent createReplyPendingIntent(@NonNull Context context, @NonNull String remoteInputResultKey, int notificationId, @NonNull String notificationChannelId, @NonNull CynoVioPushMessage message) {
        final Intent intent = createActionIntent(ActionType.REPLY.toString(), notificationId, notificationChannelId, message);
        intent.setClass(context, NotificationActionBroadcastReceiver.class);
        // The handler looks up the typed text in the RemoteInput results under this key.
        intent.putExtra("com.cynovio.push.notification.action.REPLY_INPUT_RESULT_KEY", remoteInputResultKey);
        // RemoteInput needs a mutable PendingIntent so the system can add the typed text, and from
        // API 31 mutability must be stated explicitly. FLAG_UPDATE_CURRENT refreshes the extras of
        // an existing matching PendingIntent.
        return PendingIntentFactory.getBroadcastPendingIntentWithFlags(context, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
