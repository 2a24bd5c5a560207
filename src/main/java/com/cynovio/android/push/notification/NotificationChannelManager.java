/*
 * Creates and looks up notification channels for Android O and later, built around one default
 * channel whose id and name are persisted through NotificationPreferences. A single process-wide
 * instance is built on the first getInstance call, and at that point a channel name from manifest
 * meta-data overwrites the stored name. getDefaultChannel resolves the stored or newly generated
 * id and looks the channel up in the system NotificationManager. It then either builds the channel
 * from the stored default options or renames the existing one. Every registration goes through
 * createChannel. The literal id "toast-default-channel" is an alias for the generated id and is
 * refused for both creation and deletion.
 */
package com.cynovio.android.push.notification;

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
import com.cynovio.android.push.notification.util.NotificationUtils;

import java.util.UUID;

import com.cynovio.android.util.ObjectUtils;
import com.cynovio.android.util.StringUtils;

class NotificationChannelManager {
    private static final String TAG = "NotificationChannelManager";

    private static final String UNSUPPORTED_SERVICE_MESSAGE = "NotificationChannelManager is not a supported system service.";

    @NonNull
    private final NotificationPreferences preferences;
    @NonNull
    private final Context context;
    @Nullable
    private final NotificationManager notificationManager;

    /**
     * Created lazily by getInstance; once it exists, the context passed to later calls is ignored.
     */
    private static NotificationChannelManager instance;

    private NotificationChannelManager(@NonNull Context context) {
        this.context = context.getApplicationContext();
        this.preferences = NotificationPreferences.getInstance(this.context);
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (this.notificationManager == null) {
            Logger2.error(TAG, UNSUPPORTED_SERVICE_MESSAGE);
        }

        MetaDataReader reader = MetaDataReader.create(this.context);
        // A manifest value replaces any previously stored name each time a process creates the
        // instance.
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

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void deleteChannel(@Nullable String channelId) {
        if (notificationManager == null) {
            Logger2.error(TAG, UNSUPPORTED_SERVICE_MESSAGE);
            return;
        }

        if (StringUtils.isNullOrEmpty(channelId)) {
            return;
        }

        // "miscellaneous" is the platform's fallback channel id and "toast-default-channel" is
        // this class's alias, so neither is ever deleted; null or empty ids are ignored too.
        if (channelId.equals("miscellaneous")) {
            return;
        }

        if (channelId.equals("toast-default-channel")) {
            return;
        }

        notificationManager.deleteNotificationChannel(channelId);
        Logger2.debug(TAG, "\"" + channelId + "\" channel has been deleted.");
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private boolean createChannel(@NonNull NotificationChannel channel) {
        if (notificationManager == null) {
            Logger2.error(TAG, UNSUPPORTED_SERVICE_MESSAGE);
            return false;
        }

        String id = channel.getId();
        if (id.equals("miscellaneous")) {
            Logger2.error(TAG, "Can not create channel with default channel id.");
            return false;
        }

        if (id.equals("toast-default-channel")) {
            Logger2.error(TAG, "Can not create channel with default channel id.");
            return false;
        }

        // The system keeps most settings of an existing channel, so re-creating it updates only a
        // few fields such as the name; the warning records that the other properties stay as they
        // are.
        NotificationChannel existChannel = findChannel(id);
        if (ObjectUtils.bothNonNull(channel, existChannel)) {
            Logger2.warn(TAG, "\"" + id + "\" channel already exists. Some properties may not be changed. e.g. sound, vibrate pattern, light color, ...");
        }

        notificationManager.createNotificationChannel(channel);
        Logger2.debug(TAG, "\"" + id + "\" channel has been created.");
        return true;
    }

    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.O)
    NotificationChannel getDefaultChannel() {
        // The first call anywhere may generate and persist a new id here.
        String defaultChannelId = getDefaultChannelId();
        String defaultChannelName = getDefaultChannelName();
        ToastNotificationOptions defaultOptions = preferences.getDefaultOptions();
        if (defaultOptions == null) {
            defaultOptions = ToastNotificationOptions.createDefault();
        }

        NotificationChannel defaultChannel = findChannel(defaultChannelId);
        if (defaultChannel == null) {
            defaultChannel = buildChannel(defaultChannelId, defaultChannelName, defaultOptions);
        } else {
            // If the system channel's name differs from the stored one, for example after a new
            // manifest name was stored, the channel is renamed and passed back to createChannel,
            // which updates it in place.
            if (defaultChannel.getName() == null || !defaultChannelName.equals(defaultChannel.getName().toString())) {
                defaultChannel.setName(defaultChannelName);
                createChannel(defaultChannel);
            }
        }

        return defaultChannel;
    }

    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.O)
    NotificationChannel buildChannel(
            @NonNull final String channelId,
            @NonNull final String channelName,
            @Nullable final ToastNotificationOptions defaultOptions
    ) {
        ToastNotificationOptions options = defaultOptions;
        if (options == null) {
            options = ToastNotificationOptions.createDefault();
        }

        // Importance is derived from the options' priority through
        // NotificationUtils.convertImportance; lights are always enabled and lock-screen
        // visibility is public.
        NotificationChannel builtChannel = new NotificationChannel(channelId, channelName, NotificationUtils.convertImportance(options.getPriority()));
        builtChannel.enableLights(true);
        builtChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        // Badges are switched on only if the new channel already allows them; when badges are
        // disabled in the options, the flag is cleared explicitly.
        if (options.isBadgeEnabled()) {
            if (builtChannel.canShowBadge()) {
                builtChannel.setShowBadge(true);
            }
        } else {
            builtChannel.setShowBadge(false);
        }

        int lightColor = options.getLightColor();
        // Integer.MIN_VALUE marks an unset light color, the same sentinel that MetaDataReader
        // uses.
        if (lightColor != Integer.MIN_VALUE) {
            builtChannel.setLightColor(lightColor);
        }

        long[] vibratePattern = options.getVibratePattern();
        if (vibratePattern != null) {
            builtChannel.setVibrationPattern(vibratePattern);
        }
        builtChannel.enableVibration(options.isVibrationEnabled());

        Uri sound = options.getSound();
        if (sound != null) {
            builtChannel.setSound(
                    sound,
                    new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build()
            );
        }

        // The channel is registered before it is returned; if createChannel refuses it, the
        // unregistered object is still returned.
        createChannel(builtChannel);
        return builtChannel;
    }

    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.O)
    NotificationChannel findChannel(@NonNull String channelId) {
        if (notificationManager == null) {
            Logger2.error(TAG, UNSUPPORTED_SERVICE_MESSAGE);
            return null;
        }

        // The alias is resolved to the persisted generated id, so callers may pass either form.
        if (channelId.equals("toast-default-channel")) {
            channelId = getDefaultChannelId();
        }
        return notificationManager.getNotificationChannel(channelId);
    }

    @NonNull
    String getDefaultChannelId() {
        String defaultChannelId = preferences.getDefaultChannelId();
        if (defaultChannelId == null) {
            // "TOAST-" plus a random UUID is generated only once and stored, so later calls and
            // later processes reuse the same channel.
            defaultChannelId = "TOAST-" + UUID.randomUUID().toString();
            preferences.setDefaultChannelId(defaultChannelId);
        }
        return defaultChannelId;
    }

    @NonNull
    String getDefaultChannelName() {
        String defaultChannelName = preferences.getDefaultChannelName();
        if (defaultChannelName == null) {
            // Falls back to the application name and stores it, so this name stays fixed until a
            // manifest name or setDefaultChannelName replaces it.
            defaultChannelName = NotificationUtils.getAppName(context);
            preferences.setDefaultChannelName(defaultChannelName);
        }
        return defaultChannelName;
    }

    void setDefaultChannelName(@NonNull String defaultChannelName) {
        preferences.setDefaultChannelName(defaultChannelName);
    }
}
