/*
 * Receives the intents fired by notification action buttons and turns each one into a side effect
 * plus a PushAction sent to the listener registry. handleIntent reads the extras written by
 * NotificationPendingIntents (action type, notification ID, channel ID, message) and stops quietly
 * when any is missing or invalid, then switches on the type. Open-app, open-URL and reply each
 * record an "OPENED" analytics event when the message allows it, and cancel the notification
 * before notifying listeners; dismiss only cancels, closes the shade and notifies. On API 31 and
 * later the open actions fire the PendingIntent carried in the extras, while on older devices the
 * handler closes the notification shade and then launches the app or opens the URI itself.
 */
package com.cynovio.android.push.notification.action;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;

import com.cynovio.android.util.StringUtils;
import com.cynovio.android.push.Logger2;
import com.cynovio.android.push.analytics.AnalyticsEvent;
import com.cynovio.android.push.analytics.PushAnalytics;
import com.cynovio.android.push.image.NotificationUtils;
import com.cynovio.android.push.listener.PushAction;
import com.cynovio.android.push.listener.PushListenerRegistry;
import com.cynovio.android.push.message.CynoVioPushMessage;

class NotificationActionHandler {
    private static final String TAG = "NotificationActionIntentHandler";

    @NonNull
    private final Context context;

    @NonNull
    private final NotificationManagerCompat notificationManager;

    @NonNull
    private final PushListenerRegistry actionListener;

    NotificationActionHandler(@NonNull Context context) {
        // Defaults to the notification manager for this context and the shared registry instance.
        this(context, NotificationManagerCompat.from(context), PushListenerRegistry.getInstance());
    }

    /**
     * Lets tests supply their own notification manager and listener registry.
     */
    @VisibleForTesting
    NotificationActionHandler(@NonNull Context context, @NonNull NotificationManagerCompat notificationManager, @NonNull PushListenerRegistry actionListener) {
        this.context = context;
        this.notificationManager = notificationManager;
        this.actionListener = actionListener;
    }

    @Nullable
    private static String getBundleString(@NonNull Intent intent, @NonNull String key) {
        // RemoteInput.getResultsFromIntent gives null when the intent carries no remote input
        // results, so the reply text passed on is null in that case.
        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
        if (remoteInput == null) {
            return null;
        }

        return remoteInput.getString(key);
    }

    @Nullable
    private static PushAction.ActionType getActionType(@NonNull Bundle extras) {
        // Written by createBaseIntent; a missing or empty value makes handleIntent ignore the
        // intent.
        String typeName = extras.getString("com.cynovio.push.notification.action.ACTION_TYPE");

        if (TextUtils.isEmpty(typeName)) {
            return null;
        } else {
            // The stored name comes from ActionType.toString() in NotificationPendingIntents, so
            // it must parse back through fromName.
            return PushAction.ActionType.fromName(typeName);
        }
    }

    private static int getNotificationId(@NonNull Bundle extras) {
        // -1 stands for a missing ID; handleIntent rejects any negative value.
        return extras.getInt("com.cynovio.push.notification.action.NOTIFICATION_ID", -1);
    }

    @Nullable
    private static String getChannelId(@NonNull Bundle extras) {
        return extras.getString("com.cynovio.push.notification.action.NOTIFICATION_CHANNEL_ID");
    }

    @Nullable
    private static CynoVioPushMessage getMessage(@NonNull Bundle extras) {
        // The instanceof check returns null both when the extra is absent and when it holds
        // another type.
        Parcelable data = extras.getParcelable("com.cynovio.push.notification.MESSAGE");
        if (data instanceof CynoVioPushMessage) {
            return (CynoVioPushMessage) data;
        }
        return null;
    }

    @Nullable
    private static PendingIntent getContentIntent(@NonNull Bundle extras) {
        Parcelable data = extras.getParcelable("com.cynovio.push.notification.CONTENT_INTENT");
        if (data instanceof PendingIntent) {
            return (PendingIntent) data;
        }
        return null;
    }

    @Nullable
    private static String getOpenUrlLink(@NonNull Bundle extras) {
        return extras.getString("com.cynovio.push.notification.action.OPEN_URL_LINK");
    }

    @Nullable
    private static String getReplyInputResult(@NonNull Bundle extras) {
        return extras.getString("com.cynovio.push.notification.action.REPLY_INPUT_RESULT_KEY");
    }

    /**
     * Returns the builder unbuilt so handleReply can add the user's text before build().
     */
    @NonNull
    private static PushAction.Builder buildPushAction(@NonNull PushAction.ActionType actionType, int notificationId, @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        return PushAction.builder(actionType)
                .setNotificationId(notificationId)
                .setNotificationChannel(channelId)
                .setMessage(message);
    }

    private void cancelNotification(int notificationId) {
        notificationManager.cancel(notificationId);
    }

    @Deprecated
    private void closeSystemDialogs() {
        // For apps targeting API 31 or later the close-system-dialogs broadcast is restricted, so
        // the shade is left as it is.
        int targetSdk = context.getApplicationInfo().targetSdkVersion;
        if (targetSdk >= 31) {
            return;
        }

        Intent closeNotificationShade = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(closeNotificationShade);
    }

    @Deprecated
    private void clearNotificationData(@NonNull String uri) {
        // Opens the given URI through NotificationUtils.openUri.
        NotificationUtils.openUri(context, uri);
    }

    @Deprecated
    private void launchApp() {
        // With no package manager or no launch intent for this package, nothing is started and the
        // method ends quietly.
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return;
        }

        Intent launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null) {
            return;
        }

        context.startActivity(launchIntent);
    }

    private void dispatchAction(@NonNull PushAction action) {
        // Every listener notification in this class passes through here.
        actionListener.notifyActionReceived(action);
    }

    private void dispatchOpenApp(int notificationId, @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        dispatchAction(buildPushAction(PushAction.ActionType.OPEN_APP, notificationId, channelId, message).build());
    }

    private void dispatchDismiss(int notificationId, @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        dispatchAction(buildPushAction(PushAction.ActionType.DISMISS, notificationId, channelId, message).build());
    }

    private void dispatchOpenUrl(int notificationId, @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        dispatchAction(buildPushAction(PushAction.ActionType.OPEN_URL, notificationId, channelId, message).build());
    }

    @Deprecated
    private void handleOpenAppLegacy(int notificationId, @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        // Analytics and cancel come first, listeners are notified before the app is launched, and
        // the launch is last.
        trackOpened(message);
        cancelNotification(notificationId);
        closeSystemDialogs();
        dispatchOpenApp(notificationId, channelId, message);
        launchApp();
    }

    private void handleOpenAppPendingIntent(@NonNull PendingIntent contentIntent, int notificationId, @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        trackOpened(message);
        cancelNotification(notificationId);
        dispatchOpenApp(notificationId, channelId, message);

        // The send runs after the listeners were notified and the notification cancelled; if the
        // PendingIntent was cancelled the failure is only logged and nothing is undone.
        try {
            contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            Logger2.logException(TAG, "Failed to send pending intent for notification", e);
        }
    }

    @Deprecated
    private void handleOpenUrlLegacy(@NonNull String uri, int notificationId, @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        trackOpened(message);
        cancelNotification(notificationId);
        closeSystemDialogs();
        dispatchOpenUrl(notificationId, channelId, message);
        clearNotificationData(uri);
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    private void handleOpenUrlPendingIntent(@NonNull PendingIntent contentIntent, int notificationId, @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        trackOpened(message);
        cancelNotification(notificationId);
        dispatchOpenUrl(notificationId, channelId, message);

        try {
            contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            Logger2.logException(TAG, "Failed to send pending intent for notification", e);
        }
    }

    /**
     * Dismiss records no analytics event.
     */
    private void handleDismiss(int notificationId, @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        cancelNotification(notificationId);
        closeSystemDialogs();
        dispatchDismiss(notificationId, channelId, message);
    }

    /**
     * result may be null when no remote input text was found; it is passed to the listener as it
     * is.
     */
    private void handleReply(int notificationId, @NonNull String channelId, @Nullable String result, @NonNull CynoVioPushMessage message) {
        PushAction.Builder actionBuilder = buildPushAction(PushAction.ActionType.REPLY, notificationId, channelId, message);
        actionBuilder.setUserText(result);
        dispatchAction(actionBuilder.build());
    }

    private void handleReplyIntent(@NonNull Intent intent, @NonNull String key, int notificationId, @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        // A reply counts as an open for analytics, the same as tapping the app or URL buttons.
        trackOpened(message);
        cancelNotification(notificationId);

        String result = getBundleString(intent, key);
        handleReply(notificationId, channelId, result, message);
    }

    private void trackOpened(@NonNull CynoVioPushMessage message) {
        // Analytics can be turned off per message; an event that fails isValid() is dropped rather
        // than sent.
        if (!message.isAnalyticsEnabled()) {
            return;
        }

        AnalyticsEvent analyticsEvent = createOpenedEvent(message);
        if (analyticsEvent.isValid()) {
            sendAnalyticsEvent(analyticsEvent);
        }
    }

    private void sendAnalyticsEvent(@NonNull AnalyticsEvent event) {
        PushAnalytics.send(context, event);
    }

    @NonNull
    private AnalyticsEvent createOpenedEvent(@NonNull CynoVioPushMessage message) {
        return PushAnalytics.createEvent(context, "OPENED", message);
    }

    void handleIntent(@Nullable Intent intent) {
        // Each guard below ends handling with no side effect, so a broken intent neither cancels
        // the notification nor notifies listeners.
        if (intent == null) {
            return;
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        PushAction.ActionType actionType = getActionType(extras);
        if (actionType == null) {
            return;
        }

        int id = getNotificationId(extras);
        // 0 is a valid notification ID; -1 comes from the missing-key default.
        if (id < 0) {
            Logger2.logError(TAG, "Notification ID must be 0 or greater than 0.");
            return;
        }

        String channelId = getChannelId(extras);
        // A null or empty channel ID ends handling.
        if (StringUtils.isNullOrEmpty(channelId)) {
            return;
        }

        CynoVioPushMessage message = getMessage(extras);
        if (message == null) {
            return;
        }

        switch (actionType) {
            case REPLY: // If the push action type is 'reply', send reply intent.
                String key = getReplyInputResult(extras);
                // Without the result key the reply cannot be read, so the whole action is ignored
                // and the notification stays.
                if (!StringUtils.isNullOrEmpty(key)) {
                    handleReplyIntent(intent, key, id, channelId, message);
                }
                break;

            case OPEN_URL: // If the push action type is 'open URL', send open URL intent.
                // On API 31+ the URL is opened only through the CONTENT_INTENT PendingIntent,
                // which is absent when the button had no link; the older path needs a non-empty
                // link extra instead.
                if (Build.VERSION.SDK_INT >= 31) { // A pending intent is used from Android 12 (API 31).
                    PendingIntent intentForUrl = getContentIntent(extras);
                    if (intentForUrl != null) {
                        handleOpenUrlPendingIntent(intentForUrl, id, channelId, message);
                    }
                } else {
                    String uri = getOpenUrlLink(extras);
                    if (!StringUtils.isNullOrEmpty(uri)) {
                        handleOpenUrlLegacy(uri, id, channelId, message);
                    }
                }
                break;

            case OPEN_APP: // If the push action type is 'open app', send open app intent.
                if (Build.VERSION.SDK_INT >= 31) { // A pending intent is used from Android 12 (API 31).
                    PendingIntent intentForOpenApp = getContentIntent(extras);
                    if (intentForOpenApp != null) {
                        handleOpenAppPendingIntent(intentForOpenApp, id, channelId, message);
                    }
                } else {
                    // The older path needs no extra beyond the common ones, since it builds the
                    // launch intent itself.
                    handleOpenAppLegacy(id, channelId, message);
                }
                break;

            case DISMISS: // If the push action type is 'dismiss', send dismiss intent.
                handleDismiss(id, channelId, message);
                break;

            // Any action type other than the four above is ignored.
            default:
                // nop
                break;
        }
    }
}
