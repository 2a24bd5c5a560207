/*
 * Manages the app's notification channels on API 26 and above, including one default channel whose
 * id and name are persisted through NotificationPreferences. It is a process-wide singleton
 * holding the application context, the preferences and the system NotificationManager. If the
 * manager is null, each channel operation logs and does nothing: deleteChannel returns,
 * registerChannel returns false and getChannel returns null. getDefaultChannel resolves the id and
 * name, generating them on first use, then creates the channel from the stored default options or
 * re-registers it when its name changed. The ids "miscellaneous" and "toast-default-channel" are
 * reserved: they are never deleted or registered, and getChannel maps the latter to the stored
 * default id.
 */
package com.cynovio.android.push.notification.internal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.cynovio.android.push.Logger2;
import com.cynovio.android.push.image.NotificationUtils;
import com.cynovio.android.util.ObjectUtils;
import com.cynovio.android.util.StringUtils;

import java.util.UUID;

class NotificationChannelManager {
    private static final String TAG = "NotificationChannelManager";
    private static final String ERROR_NOT_SUPPORTED_SERVICE = "NotificationChannelManager is not a supported system service.";

    /**
     * Created by the first getInstance call; later calls return it whatever context they pass.
     */
    private static NotificationChannelManager instance;

    @NonNull
    private final Context context;

    @NonNull
    private final NotificationPreferences preferences;

    @Nullable
    private final NotificationManager notificationManager;

    private NotificationChannelManager(@NonNull Context context) {
        // The application context is stored so the long-lived singleton does not refer to the
        // caller's context.
        this.context = context.getApplicationContext();
        preferences = NotificationPreferences.getInstance(this.context);
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            Logger2.error(TAG, ERROR_NOT_SUPPORTED_SERVICE);
        }

        // Apply the default channel name from the metadata
        MetaDataReader reader = MetaDataReader.getInstance(this.context);
        // Runs once per instance, so a name given in metadata overwrites the stored default name
        // each time the process creates the manager.
        if (reader.getDefaultChannelName() != null) {
            setDefaultChannelName(reader.getDefaultChannelName());
        }
    }

    static NotificationChannelManager getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new NotificationChannelManager(context);
        }
        return instance;
    }

    /**
     * Delete the notification channel that matches channelId.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void deleteChannel(@Nullable String channelId) {
        if (notificationManager == null) {
            Logger2.error(TAG, ERROR_NOT_SUPPORTED_SERVICE);
            return;
        }

        // Empty and reserved ids are ignored silently, so the fallback and default aliases can
        // never be deleted here.
        if (StringUtils.isEmpty(channelId)
                || channelId.equals("miscellaneous")
                || channelId.equals("toast-default-channel")) {
            return;
        }

        notificationManager.deleteNotificationChannel(channelId);
        Logger2.debug(TAG, "\"" + channelId + "\" channel has been deleted.");
    }

    /**
     * Create notification channel that matches channel.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private boolean registerChannel(@NonNull NotificationChannel channel) {
        if (notificationManager == null) {
            Logger2.error(TAG, ERROR_NOT_SUPPORTED_SERVICE);
            return false;
        }

        String channelId = channel.getId();
        // Rejects the reserved ids, so the alias "toast-default-channel" can only refer to the
        // generated default channel.
        if (channelId.equals("miscellaneous")
                || channelId.equals("toast-default-channel")) {
            Logger2.error(TAG, "Can not create channel with default channel id.");
            return false;
        }

        NotificationChannel createdChannel = getChannel(channelId);
        // Only a warning: createNotificationChannel is called either way. For an existing id the
        // system updates only some fields, such as the name, which is what the rename in
        // getDefaultChannel relies on.
        if (ObjectUtils.isEqual(channel, createdChannel)) {
            Logger2.warn(TAG, "\"" + channelId + "\" channel already exists."
                    + " Some properties may not be changed."
                    + " e.g. sound, vibrate pattern, light color, ...");
        }

        notificationManager.createNotificationChannel(channel);
        Logger2.debug(TAG, "\"" + channelId + "\" channel has been created.");
        return true;
    }

    /**
     * Get the default notification channel. if the channel is not created, a channel generates it.
     */
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.O)
    NotificationChannel getDefaultChannel() {
        String channelId = getDefaultChannelId();
        String channelName = getDefaultChannelName();

        // Options stored in preferences decide how a newly created default channel looks; they are
        // not applied to a channel that already exists.
        ToastNotificationOptions options = preferences.getDefaultOptions();
        if (options == null) {
            options = ToastNotificationOptions.createDefault();
        }

        NotificationChannel channel = getChannel(channelId);
        if (channel == null) {
            channel = createChannel(channelId, channelName, options);
        } else {
            // Update channel name
            if (channel.getName() == null || !channelName.equals(channel.getName().toString())) {
                // Only the name is synced for an existing channel. For example, after
                // setDefaultChannelName("Alerts") the next call renames the channel and
                // re-registers it.
                channel.setName(channelName);
                registerChannel(channel);
            }
        }

        return channel;
    }

    /**
     * Create notification channel that matches channel.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @NonNull
    NotificationChannel createChannel(@NonNull String channelId, @NonNull String channelName, @Nullable ToastNotificationOptions options) {
        if (options == null) {
            options = ToastNotificationOptions.createDefault();
        }

        // Importance is derived from the options' priority, so the channel and the builder's
        // priority come from the same setting.
        NotificationChannel channel = new NotificationChannel(
                channelId,
                channelName,
                NotificationUtils.toChannelImportance(options.getPriority()));
        // NOTE : It doesn't get lost the notification on lockscreen by default.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        // Lights are enabled even when no light color is given, leaving the color to the system
        // default.
        channel.enableLights(true);
        // The badge follows the options' setting.
        channel.setShowBadge(options.isBadgeEnabled());

        // Color
        int lightColor = options.getLightColor();
        if (lightColor != Integer.MIN_VALUE) {
            channel.setLightColor(lightColor);
        }

        // Vibrate
        long[] vibratePattern = options.getVibratePattern();
        if (vibratePattern != null) {
            channel.setVibrationPattern(vibratePattern);
        }
        // Vibration is switched on or off by its own flag, independent of whether a pattern was
        // set above.
        channel.enableVibration(options.isVibrationEnabled());

        // Sound
        Uri sound = options.getSound();
        if (sound != null) {
            // Without a sound in the options, the channel keeps the system's default notification
            // sound.
            channel.setSound(
                    sound,
                    new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build());
        }

        // The result is ignored; the channel object is returned even when registration failed or
        // the id was reserved.
        registerChannel(channel);
        return channel;
    }

    /**
     * Get notification channel, the channel has the specified id.
     */
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.O)
    NotificationChannel getChannel(@NonNull String channelId) {
        if (notificationManager == null) {
            Logger2.error(TAG, ERROR_NOT_SUPPORTED_SERVICE);
            return null;
        }

        // Use default channelId.
        if (channelId.equals("toast-default-channel")) {
            // Maps the alias to the generated id before the lookup, so callers may ask for
            // "toast-default-channel".
            channelId = getDefaultChannelId();
        }
        return notificationManager.getNotificationChannel(channelId);
    }

    /**
     * Get the default notification channel id. If channel id is not set, a id generates it.
     */
    @NonNull
    String getDefaultChannelId() {
        // Generated once as "TOAST-" followed by a random UUID and persisted, so later calls and
        // later launches reuse the same channel id.
        String channelId = preferences.getDefaultChannelId();
        if (channelId == null) {
            channelId = "TOAST-" + UUID.randomUUID().toString();
            preferences.setDefaultChannelId(channelId);
        }
        return channelId;
    }

    /**
     * Get the default notification channel name. If channel name is not set, application name is returns.
     */
    @NonNull
    String getDefaultChannelName() {
        // Falls back to the app name on first use and stores it, so the name stays fixed until
        // setDefaultChannelName changes it.
        String channelName = preferences.getDefaultChannelName();
        if (channelName == null) {
            // HINT : Set default channel name by application name.
            channelName = NotificationUtils.getAppName(context);
            preferences.setDefaultChannelName(channelName);
        }
        return channelName;
    }

    /**
     * Set the default notification channel name.
     */
    void setDefaultChannelName(@NonNull String channelName) {
        // Only the stored name changes here; the existing channel is renamed the next time
        // getDefaultChannel runs.
        preferences.setDefaultChannelName(channelName);
    }

}
