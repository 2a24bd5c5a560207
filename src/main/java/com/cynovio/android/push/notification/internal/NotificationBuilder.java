/*
 * Turns one push message into an Android notification and hands it, with its id, to a Callback.
 * show first builds a base builder from the options and fills in title, body, content intent,
 * badge, big text and a raw-resource sound. A message without rich content is delivered at once on
 * the calling thread. With rich content it also posts a group summary and adds action buttons. If
 * a large icon or media is present, image loading moves to a shared background executor, where
 * loadLargeIcon runs before loadMediaImage and the callback fires from that worker thread. Every
 * step mutates the same builder instance.
 */
package com.cynovio.android.push.notification.internal;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.cynovio.android.push.Logger2;
import com.cynovio.android.push.concurrent.NamedThreadPool;
import com.cynovio.android.push.image.BitmapLoader;
import com.cynovio.android.push.image.BitmapScaler;
import com.cynovio.android.push.image.NotificationUtils;
import com.cynovio.android.push.message.ButtonInfo;
import com.cynovio.android.push.message.GroupInfo;
import com.cynovio.android.push.message.LargeIconInfo;
import com.cynovio.android.push.message.MediaInfo;
import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.push.message.RichMessage;
import com.cynovio.android.push.notification.action.NotificationActionBuilder;
import com.cynovio.android.util.StringUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

class NotificationBuilder {
    private static final String TAG = "NotificationBuilder";
    /**
     * One executor shared by all instances; every image-loading task queued by show runs here, so
     * the callback for such messages arrives on one of its threads.
     */
    private static final ExecutorService EXECUTOR = new NamedThreadPool("push-notification").getExecutor();

    /**
     * Passed back through the callback and to the action builder, so the caller posts the
     * notification under the same id the actions were built for.
     */
    private final int notificationId;
    @NonNull
    private final String channelId;
    @NonNull
    private final CynoVioPushMessage message;
    @Nullable
    private final PendingIntent contentIntent;

    NotificationBuilder(
            int notificationId,
            @NonNull String channelId,
            @NonNull CynoVioPushMessage message,
            @Nullable PendingIntent intent) {
        this.notificationId = notificationId;
        this.channelId = channelId;
        this.message = message;
        contentIntent = intent;
    }

    /**
     * Load large icon image and set it to notification builder.
     */
    @WorkerThread
    @Nullable
    private Bitmap loadLargeIcon(@NonNull Context context, @Nullable LargeIconInfo largeIcon, @NonNull NotificationCompat.Builder builder) {
        // Stays null, and is returned as null, when there is no source or loading fails. A
        // non-null result is the scaled bitmap that loadMediaImage then treats as the large icon
        // already set.
        Bitmap largeIconBitmap = null;
        if (largeIcon != null && !StringUtils.isEmpty(largeIcon.getSource())) {
            // Load large icon image
            BitmapLoader loader = new BitmapLoader(largeIcon.getSource());

            try {
                Future<?> result = loader.loadBitmap(context);
                // get() blocks until the loader finishes, which is why this must run off the main
                // thread. Any failure, including a failed cast, lands in the catch below.
                Bitmap bitmap = (Bitmap) result.get();
                largeIconBitmap = BitmapScaler.scaleForNotification(context, bitmap);
            } catch (Exception e1) {
                Logger2.error(TAG, "failed to load large icon image", e1);
            }

            // Reached whenever a source was given, so after a failed load the builder's large icon
            // is set to null rather than left unset.
            builder.setLargeIcon(largeIconBitmap);
        }

        return largeIconBitmap;
    }

    /**
     * Creates notification builder.
     * And sets notification small icon, sound, vibrate, light color, priority, color, light.
     */
    private static NotificationCompat.Builder createBuilder(
            @NonNull Context context,
            @NonNull String channelId,
            @Nullable ToastNotificationOptions options) {
        if (options == null) {
            options = ToastNotificationOptions.createDefault();
        }

        // Integer.MIN_VALUE is the "not set" marker for small icon, color and light color.
        // Auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(options.getSmallIcon() != Integer.MIN_VALUE
                        ? options.getSmallIcon()
                        : NotificationUtils.getDefaultSmallIcon(context))
                .setPriority(options.getPriority())
                .setAutoCancel(true)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setWhen(System.currentTimeMillis());

        // System defaults for the options that are not set
        int flags = 0;

        // Set Color
        int color = options.getColor();
        if (color != Integer.MIN_VALUE) {
            // Only an explicit color colorizes the notification; otherwise the builder keeps its
            // default appearance.
            builder.setColorized(true).setColor(color);
        }

        // Set LED
        int lightColor = options.getLightColor();
        if (lightColor != Integer.MIN_VALUE) {
            builder.setLights(lightColor, options.getLightOnMs(), options.getLightOffMs());
        } else {
            // Each option left unset adds its system default bit. For example, options with only a
            // sound give flags = DEFAULT_LIGHTS | DEFAULT_VIBRATE.
            flags |= Notification.DEFAULT_LIGHTS;
        }

        // Set Vibrate
        long[] vibratePattern = options.getVibratePattern();
        if (vibratePattern != null) {
            builder.setVibrate(vibratePattern);
        } else {
            flags |= Notification.DEFAULT_VIBRATE;
        }

        // Set Sound
        Uri sound = options.getSound();
        if (sound != null) {
            builder.setSound(sound);
        } else {
            flags |= Notification.DEFAULT_SOUND;
        }

        // Applied after the explicit setters, and with a value of 0 when light, vibrate and sound
        // are all given.
        builder.setDefaults(flags);
        return builder;
    }

    /**
     * Sets the badge count and the badge icon type of this notification.
     */
    private void applyBadgeIconType(int badgeCount, int iconType, @NonNull NotificationCompat.Builder builder) {
        // The count is whatever the message carries; no range check is made here.
        builder.setNumber(badgeCount);
        builder.setBadgeIconType(iconType);
    }

    /**
     * Load specific image and set it to notification builder.
     */
    @WorkerThread
    private void loadMediaImage(
            @NonNull Context context,
            @Nullable MediaInfo media,
            @Nullable Bitmap largeIcon,
            @NonNull NotificationCompat.Builder builder) {
        // A missing media entry or an empty source leaves the builder exactly as loadLargeIcon
        // left it.
        if (media == null || StringUtils.isEmpty(media.getSource())) {
            return;
        }

        // Load image
        BitmapLoader loader = new BitmapLoader(media.getSource());

        try {
            Future<?> result = loader.loadBitmap(context);
            Bitmap bitmap = (Bitmap) result.get();

            // A null bitmap changes nothing, so the notification keeps any BigTextStyle and large
            // icon set earlier.
            if (bitmap != null) {
                // Use the media image as large icon if no large icon was loaded
                if (largeIcon == null) {
                    // The media image stands in for the large icon only when none was loaded. The
                    // icon gets a scaled copy, while the big picture below uses the full bitmap.
                    largeIcon = BitmapScaler.scaleForNotification(context, bitmap);
                    builder.setLargeIcon(largeIcon);
                }

                // Set big picture
                NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
                bigPicture.bigPicture(bitmap);
                // NOTE : Large icon shown while the notification is expanded
                if (media.isExpandable()) {
                    bigPicture.bigLargeIcon((Bitmap) null);
                } else {
                    // When not expandable, the same large icon, whether loaded or derived from the
                    // media, stays visible in the expanded view.
                    bigPicture.bigLargeIcon(largeIcon);
                }

                // Replaces the BigTextStyle that show applied earlier, since a builder holds only
                // one style.
                builder.setStyle(bigPicture);
            }
        } catch (Exception e1) {
            // Failures are only logged; the caller still builds and delivers the notification
            // without a picture.
            Logger2.error(TAG, "failed to load media image", e1);
        }
    }

    /**
     * Sets the sound to play.
     */
    private static void setSoundFromResource(
            @NonNull Context context,
            @Nullable String soundUri,
            @NonNull NotificationCompat.Builder builder) {
        // Looks the name up among raw resources; an id of 0 or less means it was not found and the
        // builder's sound is left as createBuilder set it.
        if (StringUtils.isEmpty(soundUri)) {
            return;
        }

        int id = NotificationUtils.getResourceId(context, soundUri, "raw");
        if (id > 0) {
            Uri uri = new Uri.Builder().scheme("android.resource")
                    .authority(context.getPackageName())
                    .appendPath(String.valueOf(id))
                    .build();
            builder.setSound(uri, AudioManager.STREAM_NOTIFICATION);
        }
    }

    /**
     * Sets group to notifications.
     */
    private static void setGroup(
            @NonNull Context context,
            @NonNull String channelId,
            @Nullable GroupInfo groupInfo,
            @NonNull NotificationCompat.Builder builder) {
        if (groupInfo == null || StringUtils.isEmpty(groupInfo.getKey())) {
            return;
        }

        // On these API levels the method returns before setGroup, so the notification is not
        // grouped at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // HINT : The group summary notification is only set from API level 24.
            return;
        }

        // The summary id is groupKey.hashCode() & 0x0fffffff, which clears the top four bits so
        // the id is never negative. The same key always yields the same id, so each grouped
        // message re-posts and updates one summary.
        String groupKey = groupInfo.getKey();
        String groupSummary = groupInfo.getDescription();

        // Reduce group summary notification id within valid range.
        int summaryId = groupKey.hashCode() & 0x0fffffff;
        String appName = NotificationUtils.getAppName(context);

        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle()
                .setBigContentTitle(appName)
                .setSummaryText(groupSummary);

        // The summary uses default options rather than the caller's, and carries the same group
        // key so the system can attach the children to it.
        NotificationCompat.Builder summary = createBuilder(context, channelId, null)
                .setContentTitle(appName)
                .setContentText(groupInfo.getDescription())
                .setStyle(style)
                .setGroupSummary(true)
                .setGroup(groupKey);

        // Posted immediately, before the child notification is even built, so a summary exists
        // even if the child's image loading later fails.
        NotificationManagerCompat.from(context).notify(summaryId, summary.build());

        builder.setGroup(groupKey);
    }

    private void addActions(
            @NonNull Context context,
            @Nullable List<ButtonInfo> buttons,
            @NonNull NotificationCompat.Builder builder) {
        // With no buttons the builder gets no actions.
        if (buttons == null || buttons.size() == 0) {
            return;
        }

        // This notification's id, channel and message are passed along with the buttons, so each
        // action can refer back to this notification.
        List<NotificationCompat.Action> actions = NotificationActionBuilder.createActionsFromButtons(
                context,
                buttons,
                notificationId,
                channelId,
                message);
        for (NotificationCompat.Action action : actions) {
            builder.addAction(action);
        }
    }

    /**
     * Sets the notification displays long text.
     */
    private void applyBigText(@Nullable CharSequence text, @NonNull NotificationCompat.Builder builder) {
        // Only null is skipped; an empty body still gets a BigTextStyle.
        if (text == null) {
            return;
        }

        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(text);
        builder.setStyle(bigText);
    }

    /**
     * Builds the notification and passes it to the callback.
     */
    @AnyThread
    void show(
            @NonNull final Context context,
            @Nullable ToastNotificationOptions options,
            @NonNull final Callback callback) {
        // Title, body and content intent are the same on every path through show; only the extras
        // set below differ.
        final NotificationCompat.Builder builder = createBuilder(context, channelId, options)
                .setContentTitle(message.getTitle())
                .setContentText(message.getBody())
                .setContentIntent(contentIntent);

        // Null options count as badge enabled, matching the default options used by createBuilder.
        boolean badgeEnabled = options == null || options.isBadgeEnabled();
        if (badgeEnabled) {
            // NOTE : The badge shows no icon.
            applyBadgeIconType(message.getBadgeNumber(), 0, builder);
        }

        // Set big text if possible.
        applyBigText(message.getBody(), builder);

        // Runs after createBuilder, so a sound named in the message overrides the options' sound
        // on this builder.
        setSoundFromResource(context, message.getSound(), builder);

        RichMessage richMessage = message.getRichMessage();
        // Without rich content the notification is built and delivered synchronously on the
        // calling thread.
        if (richMessage == null) {
            callback.onNotificationBuilt(notificationId, builder.build());
            return;
        }

        // Set group notification options.
        GroupInfo groupInfo = richMessage.getGroupInfo();
        // This may post the group summary even on paths that later defer the child to the
        // executor.
        setGroup(context, channelId, groupInfo, builder);

        // Add buttons to the notification
        addActions(context, richMessage.getButtons(), builder);

        final LargeIconInfo largeIcon = richMessage.getLargeIconInfo();
        final MediaInfo media = richMessage.getMediaInfo();
        if (largeIcon == null && media == null) {
            // HINT : If there is neither a large icon nor media, nothing to load.
            callback.onNotificationBuilt(notificationId, builder.build());
            return;
        }

        // Load images on background thread.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The order matters: the large icon must be known before loadMediaImage decides
                // whether the media image should replace it.
                Bitmap largeIconImage = loadLargeIcon(context, largeIcon, builder);
                loadMediaImage(context, media, largeIconImage, builder);
                // Both loaders catch their own exceptions, so the callback still runs after failed
                // image loads.
                callback.onNotificationBuilt(notificationId, builder.build());
            }
        });
    }

    /**
     * show invokes this on the calling thread when there is nothing to load and on the shared
     * executor thread otherwise, so implementations must handle either thread.
     */
    public interface Callback {

        /**
         * The method called when the notification is created.
         *
         * @param notificationId The notification id
         * @param notification   Created notification
         */
        void onNotificationBuilt(int notificationId, @NonNull Notification notification);
    }
}
