/*
 * Process-wide owner of notification state, routing channel creation, default options and posting
 * to NotificationChannelManager, NotificationPreferences and NotificationManagerCompat. It is
 * created on first use. At that point any defaults declared in the manifest are read and written
 * to the preference store, replacing earlier stored defaults. Showing a message resolves the
 * placeholder channel id, builds the notification through NotificationBuilder with the current
 * default options, and posts it from the builder's callback.
 */
package com.cynovio.android.push.notification.internal;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.MainThread;
import androidx.core.app.NotificationManagerCompat;

import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.push.image.NotificationUtils;

class ToastNotificationManager {
    private static ToastNotificationManager instance;

    @NonNull
    private final Context context;

    @NonNull
    private final NotificationPreferences optionsStore;

    @NonNull
    private final NotificationManagerCompat notificationManager;

    @NonNull
    private final NotificationChannelManager channelManager;

    private ToastNotificationManager(@NonNull Context context) {
        this.context = context.getApplicationContext();
        this.optionsStore = NotificationPreferences.getInstance(this.context);
        this.notificationManager = NotificationManagerCompat.from(this.context);
        this.channelManager = NotificationChannelManager.getInstance(this.context);

        MetaDataReader metaDataReader = MetaDataReader.getInstance(this.context);
        // hasDefaultOptions guarantees that readDefaultOptions returns non-null here. Without
        // manifest defaults, the stored options are left as they are.
        if (metaDataReader.hasDefaultOptions()) {
            ToastNotificationOptions options = metaDataReader.readDefaultOptions();
            setDefaultOptions(options);
        }
    }

    /**
     * Lazily creates the single instance. The context passed on later calls is ignored.
     */
    public static ToastNotificationManager getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new ToastNotificationManager(context);
        }
        return instance;
    }

    @RequiresApi(api = 26)
    @NonNull
    NotificationChannel createDefaultChannel() {
        String id = channelManager.getDefaultChannelId();
        String name = channelManager.getDefaultChannelName();
        ToastNotificationOptions options = optionsStore.getDefaultOptions();

        // Creating a channel whose id already exists throws instead of updating it, both here and
        // in createChannel.
        if (channelManager.getChannel(id) != null) {
            throw new IllegalStateException("An already created channel exists.");
        } else {
            return channelManager.createChannel(id, name, options);
        }
    }

    @RequiresApi(api = 26)
    @Nullable
    NotificationChannel getChannel(@NonNull String channelId) {
        return channelManager.getChannel(channelId);
    }

    @RequiresApi(api = 26)
    @NonNull
    NotificationChannel createChannel(@NonNull String channelId, @NonNull String channelName,
                                      @Nullable ToastNotificationOptions options) {
        if (channelManager.getChannel(channelId) != null) {
            throw new IllegalStateException("An already created channel exists.");
        } else {
            return channelManager.createChannel(channelId, channelName, options);
        }
    }

    void postNotification(int id, @NonNull Notification notification) {
        notificationManager.notify(id, notification);
    }

    @MainThread
    @RequiresApi(api = 33)
    void requestPermission(@NonNull Activity activity, int requestCode) {
        // The user's answer comes back through the activity's onRequestPermissionsResult with this
        // requestCode.
        activity.requestPermissions(new String[]{Permissions.NotificationPermission.POST_NOTIFICATIONS_PERMISSION}, requestCode);
    }

    void setDefaultOptions(@Nullable ToastNotificationOptions options) {
        optionsStore.setDefaultOptions(options);
    }

    void showNotification(@NonNull String channelId,
                          @NonNull CynoVioPushMessage message,
                          @Nullable PendingIntent pendingIntent) {
        // DEFAULT_CHANNEL_ID is a placeholder that is replaced by the real default channel id. On
        // API 26 and above the id comes from channelManager.getDefaultChannel(); below that only
        // the stored id is taken.
        if (ToastNotifier.DEFAULT_CHANNEL_ID.equals(channelId)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channelId = channelManager.getDefaultChannel().getId();
            } else {
                channelId = channelManager.getDefaultChannelId();
            }
        }
        // Each message gets its own id from NotificationUtils.generateId. The builder's callback
        // then posts under the id it hands back.
        int notificationId = NotificationUtils.generateId();
        new NotificationBuilder(notificationId, channelId, message, pendingIntent).show(context, getDefaultOptions(), new NotificationBuilder.Callback() {
            @Override
            public void onNotificationBuilt(int id, @NonNull Notification notification) {
                postNotification(id, notification);
            }
        });
    }

    @Nullable
    ToastNotificationOptions getDefaultOptions() {
        return optionsStore.getDefaultOptions();
    }

    @RequiresApi(api = 26)
    @Nullable
    NotificationChannel getDefaultChannel() {
        // Null when no channel with the default id exists yet.
        String channelId = channelManager.getDefaultChannelId();
        return channelManager.getChannel(channelId);
    }
}
