/*
 * Static entry point for the toast notification feature. Each call delegates either to the
 * process-wide ToastNotificationManager or, for the channel name and the listeners, to
 * NotificationChannelManager and PushListenerRegistry. The show methods build a content
 * PendingIntent from the message, or wrap a caller's intent in a proxy intent, and hand it to the
 * manager with a channel id. Channel creation needs API 26 and throws if the id is already taken.
 * createDefaultChannel reads the default name and options at the moment it runs.
 */
package com.cynovio.android.push.notification.internal;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.MainThread;

import com.cynovio.android.push.listener.ClickNotificationListener;
import com.cynovio.android.push.listener.PushListener;
import com.cynovio.android.push.listener.PushListenerRegistry;
import com.cynovio.android.push.listener.ReceiveActionListener;
import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.push.notification.content.NotificationIntentFactory;

public final class ToastNotifier {

    /**
     * Placeholder that the manager replaces with the real default channel id before building a
     * notification. It is not itself the id of a created channel.
     */
    public static final String DEFAULT_CHANNEL_ID = "toast-default-channel";

    @RequiresApi(api = 26)
    @NonNull
    public static NotificationChannel createDefaultChannel(@NonNull Context context) {
        // Throws IllegalStateException if the default channel already exists, so call
        // getDefaultChannel first to check.
        return ToastNotificationManager.getInstance(context).createDefaultChannel();
    }

    @RequiresApi(api = 26)
    @NonNull
    public static NotificationChannel createChannel(@NonNull Context context,
                                                    @NonNull String channelId,
                                                    @NonNull String channelName) {
        // Passing null options leaves the channel's settings to NotificationChannelManager.
        return ToastNotificationManager.getInstance(context)
                .createChannel(channelId, channelName, null);
    }

    @RequiresApi(api = 26)
    @NonNull
    public static NotificationChannel createChannelWithOptions(@NonNull Context context,
                                                               @NonNull String channelId,
                                                               @NonNull String channelName,
                                                               @Nullable
                                                               ToastNotificationOptions options) {
        return ToastNotificationManager.getInstance(context)
                .createChannel(channelId, channelName, options);
    }

    @Nullable
    public static ToastNotificationOptions getDefaultOptions(@NonNull Context context) {
        return ToastNotificationManager.getInstance(context).getDefaultOptions();
    }

    @Nullable
    @RequiresApi(api = 26)
    public static NotificationChannel getDefaultChannel(@NonNull Context context) {
        return ToastNotificationManager.getInstance(context).getDefaultChannel();
    }

    @Nullable
    @RequiresApi(api = 26)
    public static NotificationChannel getChannel(@NonNull Context context,
                                                 @NonNull String channelId) {
        return ToastNotificationManager.getInstance(context).getChannel(channelId);
    }

    public static void showNotification(@NonNull Context context,
                                        int id,
                                        @NonNull Notification notification) {
        // Posts a prebuilt notification directly under the caller's id, bypassing
        // NotificationBuilder and the default options. Posting again with the same id replaces the
        // earlier notification.
        ToastNotificationManager.getInstance(context).postNotification(id, notification);
    }

    public static void showToast(@NonNull Context context, @NonNull CynoVioPushMessage message) {
        // The click intent is derived from the message itself.
        PendingIntent pendingIntent = NotificationIntentFactory.createContentPendingIntent(context, message);
        ToastNotificationManager.getInstance(context)
                .showNotification(DEFAULT_CHANNEL_ID, message, pendingIntent);
    }

    public static void showToastWithIntent(@NonNull Context context, @NonNull CynoVioPushMessage message, @Nullable PendingIntent pendingIntent) {
        // A caller's intent is wrapped in a proxy built from the message rather than used
        // directly. A null intent is passed on unchanged.
        if (pendingIntent != null) pendingIntent = NotificationIntentFactory.createProxyPendingIntent(context, message, pendingIntent);

        ToastNotificationManager.getInstance(context)
                .showNotification(DEFAULT_CHANNEL_ID, message, pendingIntent);
    }

    public static void showToastOnChannel(@NonNull Context context,
                                          @NonNull String channelId,
                                          @NonNull CynoVioPushMessage message) {
        PendingIntent pendingIntent = NotificationIntentFactory.createContentPendingIntent(context, message);
        // The given channel id is used as is unless it equals DEFAULT_CHANNEL_ID.
        ToastNotificationManager.getInstance(context)
                .showNotification(channelId, message, pendingIntent);
    }

    public static void showToastOnChannelWithIntent(@NonNull Context context,
                                          @NonNull String channelId,
                                          @NonNull CynoVioPushMessage message, @Nullable PendingIntent pendingIntent) {
        // Only a non-null intent is wrapped in a proxy intent built from the message, as in
        // showToastWithIntent. A null intent is passed on as null.
        if (pendingIntent != null) pendingIntent = NotificationIntentFactory.createProxyPendingIntent(context, message, pendingIntent);

        ToastNotificationManager.getInstance(context)
                .showNotification(channelId, message, pendingIntent);
    }

    @MainThread
    @RequiresApi(api = 33)
    public static void requestPermission(
            @NonNull Activity activity, int requestCode) {
        // The manager is obtained with the application context, while the permission dialog itself
        // is requested from the activity.
        ToastNotificationManager.getInstance(activity.getApplicationContext())
                .requestPermission(activity, requestCode);
    }

    public static void setDefaultChannelName(@NonNull Context context,
                                             @NonNull String channelName) {
        // Goes straight to NotificationChannelManager, without creating the
        // ToastNotificationManager singleton.
        NotificationChannelManager.getInstance(context).setDefaultChannelName(channelName);
    }

    public static void setDefaultOptions(@NonNull Context context, @Nullable ToastNotificationOptions options) {
        // Null is handed to the preference store as given. Manifest defaults are written again
        // only when the singleton is first built in a process.
        ToastNotificationManager.getInstance(context).setDefaultOptions(options);
    }

    public static void addReceiveActionListener(@Nullable ReceiveActionListener listener) {
        // Stores the listener in the shared registry under the RECEIVE_ACTION type. The signature
        // allows null.
        PushListenerRegistry.getInstance().setListener(PushListener.Type.RECEIVE_ACTION, listener);
    }

    public static void addClickNotificationListener(@Nullable ClickNotificationListener listener) {
        // Stores the listener in the shared registry under the CLICK_NOTIFICATION type.
        PushListenerRegistry.getInstance().setListener(PushListener.Type.CLICK_NOTIFICATION, listener);
    }
}
