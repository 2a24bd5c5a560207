/*
 * Builds one push notification from a CynoVioPushMessage, using a NotificationCompat builder
 * seeded from ToastNotificationOptions. display applies the message's title, body, badge number,
 * big text and sound, and for rich messages also a group summary and action buttons. Plain
 * notifications reach the NotificationCallback on the calling thread. When a large icon or media
 * image must be fetched, loading runs on a shared thread pool, and the callback fires there after
 * both images have been tried. The same builder is changed step by step, so later steps override
 * what earlier ones set.
 */
package com.cynovio.android.push.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.cynovio.android.push.Logger2;
import com.cynovio.android.push.concurrent.NamedThreadPool;
import com.cynovio.android.push.message.ButtonInfo;
import com.cynovio.android.push.message.GroupInfo;
import com.cynovio.android.push.message.LargeIconInfo;
import com.cynovio.android.push.message.MediaInfo;
import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.push.message.RichMessage;
import com.cynovio.android.push.notification.action.NotificationActionButtons;
import com.cynovio.android.push.notification.util.BitmapScaler;
import com.cynovio.android.push.notification.util.NotificationImageLoader;
import com.cynovio.android.push.notification.util.NotificationUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;

import com.cynovio.android.util.StringUtils;

class NotificationDisplayer {
    private static final String LOG_TAG = "NotificationDisplayer";

    @NonNull
    private final CynoVioPushMessage message;
    private final int notificationId;
    @NonNull
    private final String tag;
    @Nullable
    private final PendingIntent contentIntent;

    /**
     * Receives the finished notification together with its id; posting it is left to the
     * implementer.
     */
    public interface NotificationCallback {
        void notify(int id, @NonNull Notification notification);
    }

    /**
     * One pool shared by all displayers, used only for image loading.
     */
    private static final ExecutorService EXECUTOR = new NamedThreadPool("push-notification").getExecutor();

    NotificationDisplayer(int notificationId, @NonNull String tag, @NonNull CynoVioPushMessage message, @Nullable PendingIntent contentIntent) {
        this.notificationId = notificationId;
        this.tag = tag;
        this.message = message;
        this.contentIntent = contentIntent;
    }

    @Nullable
    @WorkerThread
    private Bitmap loadLargeIcon(
            @NonNull Context context,
            @Nullable LargeIconInfo info,
            @NonNull NotificationCompat.Builder builder
    ) {
        Bitmap bitmap = null;
        // The large icon is touched only when a source is given. A failed load still calls
        // setLargeIcon with null and returns null, which lets loadMediaImage fill the slot from
        // the media image.
        if (info != null && !StringUtils.isNullOrEmpty(info.getSource())) {
            NotificationImageLoader loader = new NotificationImageLoader(info.getSource());
            try {
                // The loaded result is cast to Bitmap and scaled to large-icon size; any exception
                // from loading, casting or scaling is logged and leaves bitmap null.
                bitmap = BitmapScaler.scaleToLargeIcon(context, (Bitmap) loader.loadBitmap(context).get());
            } catch (Exception e) {
                Logger2.error(LOG_TAG, "failed to load large icon image", e);
            }

            builder.setLargeIcon(bitmap);
        }
        return bitmap;
    }

    /**
     * The builder's second argument is the channel id, so tag names the channel. Null options fall
     * back to createDefault. A small icon of Integer.MIN_VALUE counts as unset and is replaced by
     * the app's default small icon.
     */
    private static NotificationCompat.Builder createBuilder(@NonNull Context context, @NonNull String tag, @Nullable ToastNotificationOptions options) {
        if (options == null) {
            options = ToastNotificationOptions.createDefault();
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, tag)
                .t0(options.getSmallIcon() != Integer.MIN_VALUE ? options.getSmallIcon() : NotificationUtils.getDefaultSmallIcon(context))
                .k0(options.getPriority())
                .D(true)
                .G0(NotificationCompat.VISIBILITY_PUBLIC)
                .H0(System.currentTimeMillis());

        int color = options.getColor();
        if (color != Integer.MIN_VALUE) {
            builder.K(true).J(color);
        }

        // defaults collects a platform default flag for each of lights, vibration and sound that
        // the options leave unset. For example, with only a vibrate pattern set, it ends as
        // DEFAULT_LIGHTS | DEFAULT_SOUND, which is 4 | 1 = 5.
        int defaults = 0;
        int lightColor = options.getLightColor();
        if (lightColor != Integer.MIN_VALUE) {
            builder.setLights(lightColor, options.getLightOnMs(), options.getLightOffMs());
        } else {
            defaults = defaults | NotificationCompat.DEFAULT_LIGHTS;
        }

        long[] vibratePattern = options.getVibratePattern();
        if (vibratePattern != null) {
            builder.setVibrate(vibratePattern);
        } else {
            defaults = defaults | NotificationCompat.DEFAULT_VIBRATE;
        }

        Uri soundUri = options.getSound();
        if (soundUri != null) {
            builder.setSound(soundUri);
        } else {
            defaults = defaults | NotificationCompat.DEFAULT_SOUND;
        }

        builder.T(defaults);
        return builder;
    }

    private void applyFlags(int badgeNumber, int badgeIconType, @NonNull NotificationCompat.Builder builder) {
        builder.setNumber(badgeNumber);
        builder.E(badgeIconType);
    }

    @WorkerThread
    private void loadMediaImage(
            @NonNull Context context,
            @Nullable MediaInfo mediaInfo,
            @Nullable Bitmap largeIcon,
            @NonNull NotificationCompat.Builder builder
    ) {
        if (mediaInfo == null || StringUtils.isNullOrEmpty(mediaInfo.getSource())) {
            return;
        }

        NotificationImageLoader loader = new NotificationImageLoader(mediaInfo.getSource());
        Bitmap image;
        try {
            image = (Bitmap) loader.loadBitmap(context).get();
            // A null image ends the method without changing the style, so the big-text style set
            // earlier stays in place.
            if (image == null) {
                return;
            }
            // When no separate large icon was loaded, a scaled copy of the media image fills that
            // slot.
            if (largeIcon == null) {
                largeIcon = BitmapScaler.scaleToLargeIcon(context, image);
                builder.setLargeIcon(largeIcon);
            }

            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.C(image);

            if (mediaInfo.isExpandable()) {
                style.B(null);
            } else {
                style.B(largeIcon);
            }
            // The builder holds one style, so this replaces the BigTextStyle from display; a
            // message with media shows the picture instead of the expanded text.
            builder.setStyle(style);
        } catch (Exception e) {
            Logger2.error(LOG_TAG, "failed to load media image", e);
        }
    }

    private static void setSoundUri(@NonNull Context context, @Nullable String soundName, @NonNull NotificationCompat.Builder builder) {
        if (StringUtils.isNullOrEmpty(soundName)) {
            return;
        }
        // The sound name is looked up among raw resources; an unknown name yields no positive id
        // and keeps whatever sound createBuilder set.
        int resId = NotificationUtils.getResourceIdByName(context, soundName, "raw");
        if (resId > 0) {
            Uri soundUri = new Uri.Builder()
                    .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                    .authority(context.getPackageName())
                    .appendPath(String.valueOf(resId))
                    .build();
            builder.setSound(soundUri, AudioManager.STREAM_NOTIFICATION);
        }
    }

    private static void addGroup(@NonNull Context context, @NonNull String tag, @Nullable GroupInfo groupInfo, @NonNull NotificationCompat.Builder builder) {
        if (groupInfo == null || StringUtils.isNullOrEmpty(groupInfo.getKey())) {
            return;
        }

        String key = groupInfo.getKey();
        String description = groupInfo.getDescription();

        // Non-negative id for the group summary notification.
        int summaryId = key.hashCode() & 0xfffffff;
        // Example: a key whose hash is -1 (0xFFFFFFFF) gives 0x0FFFFFFF = 268435455. The same key
        // always yields the same id, so each message in a group re-posts one summary instead of
        // adding another.
        String title = NotificationUtils.getAppName(context);

        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle()
                .B(title)
                .C(description);

        // The summary uses default options rather than the caller's, and it is posted at once
        // through NotificationManagerCompat, before the member notification reaches the callback.
        NotificationCompat.Builder summaryBuilder = createBuilder(context, tag, null)
                .P(title)
                .O(groupInfo.getDescription())
                .setStyle(style)
                .b0(true)
                .Z(key);

        NotificationManagerCompat.from(context).notify(summaryId, summaryBuilder.h());
        builder.Z(key);
    }

    private void addActions(@NonNull Context context, @Nullable List<ButtonInfo> buttons, @NonNull NotificationCompat.Builder builder) {
        if (buttons == null || buttons.size() == 0) {
            return;
        }

        List<NotificationCompat.Action> actions = NotificationActionButtons.createButtonsFromList(context, buttons, notificationId, tag, message);
        // The actions are added in the order returned by NotificationActionButtons.
        for (NotificationCompat.Action action : actions) {
            builder.addAction(action);
        }
    }

    private void setBigText(@Nullable CharSequence bigText, @NonNull NotificationCompat.Builder builder) {
        // A null body adds no style, but an empty one still does.
        if (bigText == null) {
            return;
        }

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.A(bigText);
        builder.setStyle(style);
    }

    @androidx.annotation.WorkerThread
    void display(@NonNull final Context context, @Nullable ToastNotificationOptions options, @NonNull final NotificationCallback callback) {
        final NotificationCompat.Builder builder = createBuilder(context, tag, options)
                .P(message.getTitle())
                .O(message.getBody())
                .N(contentIntent);

        // The badge number is applied when options are absent or allow badges; with badges
        // disabled, setNumber is never called.
        if (options == null || options.isBadgeEnabled()) {
            applyFlags(message.getBadgeNumber(), 0, builder);
        }
        setBigText(message.getBody(), builder);
        setSoundUri(context, message.getSound(), builder);

        final RichMessage richMessage = message.getRichMessage();
        // Plain messages are delivered synchronously on the caller's thread.
        if (richMessage == null) {
            callback.notify(notificationId, builder.h());
            return;
        }

        GroupInfo groupInfo = richMessage.getGroupInfo();
        addGroup(context, tag, groupInfo, builder);
        addActions(context, richMessage.getButtons(), builder);

        final LargeIconInfo largeIconInfo = richMessage.getLargeIconInfo();
        final MediaInfo mediaInfo = richMessage.getMediaInfo();
        // Rich messages without images also skip the pool and are delivered on the caller's
        // thread.
        if (largeIconInfo == null && mediaInfo == null) {
            callback.notify(notificationId, builder.h());
            return;
        }

        // The builder is handed to the pool thread; the callback then runs on that thread, after
        // the large icon and the media image have each loaded or failed.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap largeIcon = loadLargeIcon(context, largeIconInfo, builder);
                loadMediaImage(context, mediaInfo, largeIcon, builder);
                callback.notify(notificationId, builder.h());
            }
        });
    }
}
