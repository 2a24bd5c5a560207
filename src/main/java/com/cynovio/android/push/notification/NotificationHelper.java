package com.cynovio.android.push.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.cynovio.android.push.listener.MessageClickListener;
import com.cynovio.android.push.listener.PushActionListener;
import com.cynovio.android.push.listener.PushListenerManager;
import com.cynovio.android.push.listener.PushListener;
import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.push.notification.content.NotificationContentIntents;

/**
 * Use the methods provided by {@code NotificationHelper} in {@code Push Agent} to display notification messages in the system notification bar of the device.
 */
public final class NotificationHelper {

    /**
     * Creates and returns a default channel to use in {@code Push Agent}.
     * <p>
     * <b>NOTE</b>: This method is available only at {@code API Level 26} and above.
     * </p>
     *
     * @param context the application context
     * @return the default channel
     */
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel createDefaultChannel(@NonNull Context context) {
        // Every helper goes through the ToastNotifier singleton, which keeps the application
        // context of whichever call created it first. Throws IllegalStateException if a channel
        // with the default id already exists, so check getDefaultChannel before calling again.
        return ToastNotifier.getInstance(context).createDefaultChannel();
    }

    /**
     * Creates and returns a custom channel id and channel name.
     * <p>
     * <b>NOTE</b>: This method is available only at {@code API Level 26} and above.
     * </p>
     *
     * @param context     the application context
     * @param channelId   the channel id
     * @param channelName the channel name
     * @return the NotificationChannel
     */
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel createChannel(@NonNull Context context, @NonNull String channelId,
                                                    @NonNull String channelName) {
        // Throws IllegalStateException when a channel with this id already exists. Null options
        // are passed on to the channel manager.
        return ToastNotifier.getInstance(context).createChannel(channelId, channelName, null);
    }

    /**
     * Creates and returns a custom channel id and channel name, and custom options.
     * <p>
     * <b>NOTE</b>: This method is available only at {@code API Level 26} and above.
     * </p>
     *
     * @param context     the application context
     * @param channelId   the channel id
     * @param channelName the channel name
     * @param options     the options
     * @return the NotificationChannel
     */
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel createChannelWithOptions(@NonNull Context context, @NonNull String channelId,
                                                               @NonNull String channelName,
                                                               @Nullable ToastNotificationOptions options) {
        // Same existence check as createChannel: an existing id throws IllegalStateException.
        return ToastNotifier.getInstance(context).createChannel(channelId, channelName, options);
    }

    /**
     * Get options to apply to {@code Push Agent} default channels.
     *
     * @param context the application context
     * @return options options to be applied to the default channel created by default.
     */
    @Nullable
    public static ToastNotificationOptions getChannelOptions(@NonNull Context context) {
        // Unlike the channel methods, this is not limited to API 26, since the options are stored
        // independently of channels. May return null.
        return ToastNotifier.getInstance(context).getDefaultOptions();
    }

    /**
     * Gets a information of the default {@link NotificationChannel} the {@code Push Agent} use.
     * <p>
     * <b>NOTE</b>: This method is available only at {@code API Level 26} and above.
     * </p>
     *
     * @param context the application context
     * @return the default channel
     */
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel getDefaultChannel(@NonNull Context context) {
        // Looks the channel up by the channel manager's default id, not by DEFAULT_CHANNEL_ID
        // directly.
        return ToastNotifier.getInstance(context).getDefaultChannel();
    }

    /**
     * Gets notification channel information.
     * <p>
     * <b>NOTE</b>: This method is available only at {@code API Level 26} and above.
     * </p>
     *
     * @param context   the application context
     * @param channelId the channel id
     * @return the channel
     */
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel getChannel(@NonNull Context context, @NonNull String channelId) {
        return ToastNotifier.getInstance(context).getChannel(channelId);
    }

    /**
     * Display notification in the system notification bar of the device.
     *
     * @param context      the application context
     * @param id           id for the notification to be displayed
     * @param notification the Android Notification object you want to show
     */
    public static void notify(@NonNull Context context, int id, @NonNull Notification notification) {
        // Posts the notification as is under the given id. Reusing an id replaces the notification
        // already shown with it.
        ToastNotifier.getInstance(context).notify(id, notification);
    }

    /**
     * Displays an {@link CynoVioPushMessage} in the system notification bar of the device.
     *
     * @param context     the application context
     * @param pushMessage push message to display.
     */
    public static void showToast(@NonNull Context context, @NonNull CynoVioPushMessage pushMessage) {
        // The click intent is built from the message itself. DEFAULT_CHANNEL_ID is resolved to the
        // real default channel inside ToastNotifier.
        PendingIntent contentPendingIntent;

        contentPendingIntent = NotificationContentIntents.createContentPendingIntent(context, pushMessage);
        ToastNotifier.getInstance(context).showToast(NotificationHelper.DEFAULT_CHANNEL_ID, pushMessage, contentPendingIntent);
    }

    /**
     * Displays an {@link CynoVioPushMessage} in the system notification bar of the device.
     *
     * @param context       the application context
     * @param pushMessage   push message to display.
     * @param pendingIntent pending intent when clicked
     */
    public static void showToastWithIntent(@NonNull Context context, @NonNull CynoVioPushMessage pushMessage, @Nullable PendingIntent pendingIntent) {

        // The caller's intent is wrapped in a proxy intent tied to the message. A null intent
        // stays null, so the notification gets no click intent from here.
        PendingIntent proxyPendingIntent = null;
        if (pendingIntent != null) {
            proxyPendingIntent = NotificationContentIntents.createProxyPendingIntent(context, pushMessage, pendingIntent);
        }

        ToastNotifier.getInstance(context).showToast(NotificationHelper.DEFAULT_CHANNEL_ID, pushMessage, proxyPendingIntent);
    }

    /**
     * Display notification in the system notification bar on specific channel.
     *
     * @param context     the application context
     * @param channelId   the channel id
     * @param pushMessage push message to display
     */
    public static void showToastOnChannel(
            @NonNull Context context,
            @NonNull String channelId,
            @NonNull CynoVioPushMessage pushMessage
    ) {
        // Same as showToast, but on the given channel. The id is used as is unless it equals
        // DEFAULT_CHANNEL_ID.
        PendingIntent contentPendingIntent = NotificationContentIntents.createContentPendingIntent(context, pushMessage);
        ToastNotifier.getInstance(context).showToast(channelId, pushMessage, contentPendingIntent);
    }

    /**
     * Displays an {@link CynoVioPushMessage} on a specific channel in the system notification bar of the device.
     *
     * @param context       the application context
     * @param channelId     the channel id
     * @param pushMessage   push message to display.
     * @param pendingIntent the intent when clicked
     */
    public static void showToastOnChannelWithIntent(@NonNull Context context,
                                                    @NonNull String channelId,
                                                    @NonNull CynoVioPushMessage pushMessage,
                                                    @Nullable PendingIntent pendingIntent) {
        // As in showToastWithIntent, a non-null intent is wrapped in a proxy intent tied to the
        // message.
        PendingIntent proxyPendingIntent = null;
        if (pendingIntent != null) {
            proxyPendingIntent = NotificationContentIntents.createProxyPendingIntent(context, pushMessage, pendingIntent);
        }

        ToastNotifier.getInstance(context).showToast(channelId, pushMessage, proxyPendingIntent);
    }

    /**
     * Requests run-time notification permission.
     * <p>
     * <b>Note</b> : This method is available from Android 13.
     * </p>
     *
     * @param activity    the activity to callback permission check result
     * @param requestCode request code associates with the permission
     */
    @MainThread
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static void requestPermission(@NonNull Activity activity, int requestCode) {
        // Requests POST_NOTIFICATIONS on the activity. The result arrives in that activity's
        // onRequestPermissionsResult with this requestCode. Only the application context reaches
        // the singleton.
        ToastNotifier.getInstance(activity.getApplicationContext()).requestPermission(activity, requestCode);
    }

    /**
     * The default channel id
     */
    public static final String DEFAULT_CHANNEL_ID = "toast-default-channel";

    /**
     * Sets the name of the default channel.
     *
     * @param context     the application context.
     * @param channelName the channel name
     */
    public static void deleteChannel(@NonNull Context context, @NonNull String channelName) {
        NotificationChannelManager.getInstance(context).setDefaultChannelName(channelName);
    }

    /**
     * Sets an options that applied to default channel
     *
     * @param context the application context
     * @param options options to apply to default channel
     */
    public static void setDefaultChannelOptions(@NonNull Context context, @Nullable ToastNotificationOptions options) {
        // Stored through ToastNotifier. Toasts read these options when they are displayed, so only
        // later toasts see the change. A null value is passed on to the store as is.
        ToastNotifier.getInstance(context).setDefaultOptions(options);
    }

    /**
     * Sets the listener for {@link PushListener.Type#RECEIVE_ACTION} events.
     *
     * @param listener callback for the events you want to be notified of occurrence
     */
    public static void addReceiveActionListener(@Nullable PushActionListener listener) {
        // Registered under RECEIVE_ACTION through PushListenerManager. A null listener is passed
        // on as is.
        PushListenerManager.getInstance().setListener(PushListener.Type.RECEIVE_ACTION, listener);
    }

    /**
     * Sets the listener for {@link PushListener.Type#CLICK_NOTIFICATION} events.
     *
     * @param listener callback for the events you want to be notified of occurrence
     */
    public static void addClickNotificationListener(@Nullable MessageClickListener listener) {
        // Registered under CLICK_NOTIFICATION through PushListenerManager. A null listener is
        // passed on as is.
        PushListenerManager.getInstance().setListener(PushListener.Type.CLICK_NOTIFICATION, listener);
    }
}
