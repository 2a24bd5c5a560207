/*
 * Lazily created, process-wide singleton that carries out the work behind NotificationHelper's
 * static methods. It shares an application context, a channel manager, a NotificationManagerCompat
 * and a preference store that holds the default notification options. Construction pushes any
 * defaults reported by MetaDataReader into that store. showToast resolves the channel id, builds a
 * NotificationDisplayer with the current default options, and gets the finished Notification back
 * through a callback that posts it via notify. Both channel-creation methods throw instead of
 * reusing a channel id that already exists.
 */
package com.cynovio.android.push.notification;

import android.Manifest;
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
import androidx.core.app.NotificationManagerCompat;

import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.push.notification.util.NotificationUtils;

class ToastNotifier {

    /**
     * Created by the first getInstance call and then kept in this static field. Later calls ignore
     * the context they pass.
     */
    private static ToastNotifier instance;

    @NonNull
    private final Context context;

    @NonNull
    private final NotificationChannelManager channelManager;
    @NonNull
    private final NotificationManagerCompat notificationManager;
    @NonNull
    private final NotificationPreferences optionsStore;

    private ToastNotifier(@NonNull Context context) {
        // Keeps the application context rather than the caller's, because the singleton outlives
        // any Activity that may have been passed in.
        this.context = context.getApplicationContext();
        this.optionsStore = NotificationPreferences.getInstance(this.context);
        this.notificationManager = NotificationManagerCompat.from(this.context);
        this.channelManager = NotificationChannelManager.getInstance(this.context);

        // Defaults reported by MetaDataReader go through setDefaultOptions each time the notifier
        // is constructed. That happens once per process.
        MetaDataReader metaDataReader = MetaDataReader.create(this.context);
        if (metaDataReader.hasDefaultOptions()) {
            setDefaultOptions(metaDataReader.getDefaultOptions());
        }
    }

    public static ToastNotifier getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new ToastNotifier(context);
        }

        return instance;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @NonNull
    NotificationChannel createDefaultChannel() {
        String defaultChannelId;
        String defaultChannelName;
        ToastNotificationOptions defaultOptions;

        defaultChannelId = channelManager.getDefaultChannelId();
        defaultChannelName = channelManager.getDefaultChannelName();
        defaultOptions = optionsStore.getDefaultOptions();

        // Refuses to recreate the default channel and throws IllegalStateException if it already
        // exists. Callers that want the existing channel use getDefaultChannel.
        if (channelManager.findChannel(defaultChannelId) != null) {
            throw new IllegalStateException("An already created channel exists.");
        }

        return channelManager.createChannel(defaultChannelId, defaultChannelName, defaultOptions);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Nullable
    NotificationChannel getChannel(@NonNull String channelId) {
        return channelManager.findChannel(channelId);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @NonNull
    NotificationChannel createChannel(@NonNull String channelId,
                                      @NonNull String channelName,
                                      @Nullable ToastNotificationOptions notificationOptions) {
        // Same rule for custom ids: an existing channel id throws instead of being returned or
        // updated.
        if (channelManager.findChannel(channelId) != null) {
            throw new IllegalStateException("An already created channel exists.");
        }

        return channelManager.createChannel(channelId, channelName, notificationOptions);
    }

    void notify(int id, @NonNull Notification notification) {
        notificationManager.notify(id, notification);
    }

    @MainThread
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    void requestPermission(@NonNull Activity activity, int requestCode) {
        // The user's answer arrives in the activity's onRequestPermissionsResult, tagged with the
        // same requestCode.
        activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, requestCode);
    }

    void setDefaultOptions(@Nullable ToastNotificationOptions notificationOptions) {
        optionsStore.setDefaultOptions(notificationOptions);
    }

    void showToast(@NonNull String channelId,
                   @NonNull CynoVioPushMessage pushMessage,
                   @Nullable PendingIntent pendingIntent) {
        String finalChannelId;
        NotificationDisplayer notificationDisplayer;

        // DEFAULT_CHANNEL_ID is mapped to the channel manager's default. On API 26 and above the
        // id comes from the channel object the manager returns; below that, where channels do not
        // exist, it comes from the stored default id. Any other id passes through unchanged, so
        // "promo" stays "promo".
        if (NotificationHelper.DEFAULT_CHANNEL_ID.equals(channelId)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                finalChannelId = channelManager.getDefaultChannel().getId();
            } else {
                finalChannelId = channelManager.getDefaultChannelId();
            }
        } else {
            finalChannelId = channelId;
        }

        // The id comes from NotificationUtils.generateRandomId rather than being fixed, because
        // posting with a repeated id replaces the earlier notification.
        notificationDisplayer = new NotificationDisplayer(
                NotificationUtils.generateRandomId(),
                finalChannelId,
                pushMessage,
                pendingIntent
        );
        // Default options are read from the store on every call, so options set later apply to
        // toasts shown afterwards. The displayer posts nothing itself; it hands the notification
        // back through this callback.
        notificationDisplayer.display(context, getDefaultOptions(), new NotificationDisplayer.NotificationCallback() {
            @Override
            public void notify(int notificationId, @NonNull Notification notification) {
                ToastNotifier.this.notify(notificationId, notification);
            }
        });
    }

    @Nullable
    ToastNotificationOptions getDefaultOptions() {
        return optionsStore.getDefaultOptions();
    }

    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.O)
    NotificationChannel getDefaultChannel() {
        String defaultChannelId;

        // Only looks the channel up and never creates it, so the result is null until the default
        // channel has been made.
        defaultChannelId = channelManager.getDefaultChannelId();

        return channelManager.findChannel(defaultChannelId);
    }
}
