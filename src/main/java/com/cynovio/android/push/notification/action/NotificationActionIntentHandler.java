/*
 * Checks an incoming notification action intent and carries out the action it names. handleIntent
 * reads the action type, notification id, channel id and message from the extras, and returns
 * quietly if any of them is missing or invalid. It then branches by type. A reply reads the typed
 * text from the RemoteInput results. Open URL and open app send a wrapped content PendingIntent on
 * API 31 and above, and below that open the link or the launch activity directly. A dismiss
 * cancels the notification and reports it. Each path that completes cancels the notification and
 * passes a PushAction to the PushListenerRegistry; the reply and open paths also record an OPENED
 * analytics event when the message allows it.
 */
package com.cynovio.android.push.notification.action;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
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

import com.cynovio.android.push.Logger2;
import com.cynovio.android.push.analytics.AnalyticsEvent;
import com.cynovio.android.push.analytics.PushAnalytics;
import com.cynovio.android.push.listener.PushAction;
import com.cynovio.android.push.listener.PushAction.ActionType;
import com.cynovio.android.push.listener.PushListenerRegistry;
import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.push.image.NotificationUtils;

import com.cynovio.android.util.StringUtils;

/**
 * This class process the intent of the notification action and responds accordingly.
 */
class NotificationActionIntentHandler {
    private static final String LOG_TAG = "NotificationActionIntentHandler";

    @NonNull
    private final Context context;

    @NonNull
    private final NotificationManagerCompat notificationManager;

    /**
     * Receives every PushAction this handler builds, through dispatchAction.
     */
    @NonNull
    private final PushListenerRegistry pushActionDispatcher;

    /**
     * Production constructor: it uses the registry singleton and the NotificationManagerCompat for
     * the given context.
     */
    NotificationActionIntentHandler(@NonNull Context context) {
        this(context, NotificationManagerCompat.from(context), PushListenerRegistry.getInstance());
    }

    /**
     * Lets tests inject the notification manager and the registry in place of the real ones.
     */
    @VisibleForTesting
    NotificationActionIntentHandler(@NonNull Context context, @NonNull NotificationManagerCompat notificationManager, @NonNull PushListenerRegistry pushActionDispatcher) {
        this.context = context;
        this.notificationManager = notificationManager;
        this.pushActionDispatcher = pushActionDispatcher;
    }

    /**
     * Returns the RemoteInput result key stored by the factory, not the user's text; the text is
     * looked up under this key in getIntentBundleString.
     */
    @Nullable
    private static String getReplyInput(@NonNull Bundle bundle) {
        return bundle.getString("com.cynovio.push.notification.action.REPLY_INPUT_RESULT_KEY");
    }

    @Nullable
    private static String getOpenUrlLink(@NonNull Bundle bundle) {
        return bundle.getString("com.cynovio.push.notification.action.OPEN_URL_LINK");
    }

    @NonNull
    private AnalyticsEvent createOpenedEvent(@NonNull CynoVioPushMessage message) {
        return PushAnalytics.createEvent(context, "OPENED", message);
    }

    private void sendAnalyticsEvent(@NonNull AnalyticsEvent event) {
        PushAnalytics.sendEvent(context, event);
    }

    /**
     * Defaults to -1 when the extra is absent, and handleIntent rejects any negative id, so a
     * missing id stops processing.
     */
    private static int getNotificationId(@NonNull Bundle bundle) {
        return bundle.getInt("com.cynovio.push.notification.action.NOTIFICATION_ID", -1);
    }

    @Nullable
    private static ActionType getActionType(@NonNull Bundle bundle) {
        // A missing or empty value gives null here without calling fromString.
        final String actionTypeValue = bundle.getString("com.cynovio.push.notification.action.ACTION_TYPE");
        if (TextUtils.isEmpty(actionTypeValue)) {
            return null;
        }
        return ActionType.fromString(actionTypeValue);
    }

    @NonNull
    private static PushAction.PushActionBuilder buildPushAction(@NonNull ActionType actionType, int notificationId, @NonNull String notificationChannelId, @NonNull CynoVioPushMessage message) {
        return PushAction.builder(actionType)
                .setNotificationId(notificationId)
                .setNotificationChannel(notificationChannelId)
                .setMessage(message);
    }

    private void dispatchAction(@NonNull PushAction pushAction) {
        pushActionDispatcher.notifyActionReceived(pushAction);
    }

    @Nullable
    private static String getChannelId(@NonNull Bundle bundle) {
        return bundle.getString("com.cynovio.push.notification.action.NOTIFICATION_CHANNEL_ID");
    }

    @Nullable
    private static String getIntentBundleString(@NonNull Intent intent, @NonNull String key) {
        // RemoteInput.getResultsFromIntent returns null when the intent carries no remote input
        // results; the user text is then null and is still dispatched with the REPLY action.
        final BaseBundle remoteInputBundle = RemoteInput.getResultsFromIntent(intent);
        if (remoteInputBundle == null) {
            return null;
        }
        return remoteInputBundle.getString(key);
    }

    @Nullable
    private static CynoVioPushMessage getMessage(@NonNull Bundle bundle) {
        // The instanceof check also rejects a missing extra, since null is never an instance, so a
        // null or wrong type gives null.
        final Parcelable extra = bundle.getParcelable("com.cynovio.push.notification.MESSAGE");
        if (extra instanceof CynoVioPushMessage) {
            return (CynoVioPushMessage) extra;
        }
        return null;
    }

    private void cancelNotification(int notificationId) {
        notificationManager.cancel(notificationId);
    }

    @Deprecated
    private void closeSystemDialogs() {
        // The ACTION_CLOSE_SYSTEM_DIALOGS broadcast is only sent when the app targets below API
        // 31, because from that target level apps may no longer send it.
        if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.S) {
            Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(intent);
        }
    }

    private void trackOpenedEvent(@NonNull CynoVioPushMessage message) {
        // The event is sent only when the message enables analytics and the built event reports
        // itself valid; otherwise nothing is sent and no error is raised.
        if (message.isAnalyticsEnabled()) {
            AnalyticsEvent openEvent = createOpenedEvent(message);
            if (openEvent.isValid()) {
                sendAnalyticsEvent(openEvent);
            }
        }
    }

    private void dispatchDismiss(int notificationId, @NonNull String notificationChannelId, @NonNull CynoVioPushMessage message) {
        dispatchAction(buildPushAction(ActionType.DISMISS, notificationId, notificationChannelId, message).build());
    }

    /**
     * Order: remove the notification, close system dialogs, then tell listeners. Unlike the open
     * and reply paths, no OPENED event is recorded here.
     */
    private void handleDismiss(int notificationId, @NonNull String notificationChannelId, @NonNull CynoVioPushMessage message) {
        cancelNotification(notificationId);
        closeSystemDialogs();
        dispatchDismiss(notificationId, notificationChannelId, message);
    }

    private void handleReply(int notificationId, @NonNull String notificationChannelId, @Nullable String userText, @NonNull CynoVioPushMessage message) {
        PushAction.PushActionBuilder builder = buildPushAction(ActionType.REPLY, notificationId, notificationChannelId, message);
        builder.setUserText(userText);
        dispatchAction(builder.build());
    }

    /**
     * Listeners are told about OPEN_APP before the wrapped launch intent is sent. If the
     * PendingIntent was canceled, only an error is logged; tracking, cancellation and dispatch
     * have already happened.
     */
    private void sendOpenAppPendingIntent(@NonNull PendingIntent pendingIntent, int notificationId, @NonNull String notificationChannelId, @NonNull CynoVioPushMessage message) {
        trackOpenedEvent(message);
        cancelNotification(notificationId);
        dispatchOpenApp(notificationId, notificationChannelId, message);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            Logger2.error(LOG_TAG, "Failed to send pending intent for notification", e);
        }
    }

    /**
     * The notification is cancelled before the reply text is read and dispatched; userText may be
     * null if no remote input results are present.
     */
    private void handleReplyIntent(@NonNull Intent intent, @NonNull String remoteInputResultKey, int notificationId, @NonNull String notificationChannelId, @NonNull CynoVioPushMessage message) {
        trackOpenedEvent(message);
        cancelNotification(notificationId);
        final String userText = getIntentBundleString(intent, remoteInputResultKey);
        handleReply(notificationId, notificationChannelId, userText, message);
    }

    private void dispatchOpenApp(int notificationId, @NonNull String notificationChannelId, @NonNull CynoVioPushMessage message) {
        dispatchAction(buildPushAction(ActionType.OPEN_APP, notificationId, notificationChannelId, message).build());
    }

    private void dispatchOpenUrl(int notificationId, @NonNull String notificationChannelId, @NonNull CynoVioPushMessage message) {
        dispatchAction(buildPushAction(ActionType.OPEN_URL, notificationId, notificationChannelId, message).build());
    }

    @Deprecated
    private void cancelTaggedNotification(@NonNull String data) {
        NotificationUtils.openUri(context, data);
    }

    @Deprecated
    private void handleOpenUrlLegacy(@NonNull String data, int notificationId, @NonNull String notificationChannelId, @NonNull CynoVioPushMessage message) {
        trackOpenedEvent(message);
        cancelNotification(notificationId);
        closeSystemDialogs();
        dispatchOpenUrl(notificationId, notificationChannelId, message);
        cancelTaggedNotification(data);
    }

    @Nullable
    private static PendingIntent getContentIntent(@NonNull Bundle bundle) {
        // Holds the view or launch PendingIntent that the factory wraps on API 31 and above; a
        // missing or non-PendingIntent extra gives null.
        final Parcelable extra = bundle.getParcelable("com.cynovio.push.notification.CONTENT_INTENT");
        if (extra instanceof PendingIntent) {
            return (PendingIntent) extra;
        }
        return null;
    }

    @Deprecated
    private void startLaunchActivity() {
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return;
        }
        Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null) {
            return;
        }
        context.startActivity(launchIntent);
    }

    @Deprecated
    private void handleOpenAppLegacy(int notificationId, @NonNull String notificationChannelId, @NonNull CynoVioPushMessage message) {
        trackOpenedEvent(message);
        cancelNotification(notificationId);
        closeSystemDialogs();
        dispatchOpenApp(notificationId, notificationChannelId, message);
        startLaunchActivity();
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    private void sendOpenUrlPendingIntent(@NonNull PendingIntent pendingIntent, int notificationId, @NonNull String notificationChannelId, @NonNull CynoVioPushMessage message) {
        trackOpenedEvent(message);
        cancelNotification(notificationId);
        dispatchOpenUrl(notificationId, notificationChannelId, message);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            Logger2.error(LOG_TAG, "Failed to send pending intent for notification", e);
        }
    }

    /**
     * Checks run in a fixed order, and the first failure stops processing: intent, extras, action
     * type, id of 0 or more, non-empty channel id, message. Only the negative id is logged. For
     * example, an intent from createDismissPendingIntent with id 5 passes every check and reaches
     * handleDismiss. An id of 0 is accepted, while a missing id reads as -1, logs a warning and
     * returns.
     */
    void handleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }

        final Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        final ActionType actionType = getActionType(extras);
        if (actionType == null) {
            return;
        }

        final int notificationId = getNotificationId(extras);
        if (notificationId < 0) {
            Logger2.warn(LOG_TAG, "Notification ID must be 0 or greater than 0.");
            return;
        }

        final String notificationChannelId = getChannelId(extras);
        if (StringUtils.isEmpty(notificationChannelId)) {
            return;
        }

        final CynoVioPushMessage message = getMessage(extras);
        if (message == null) {
            return;
        }

        // The API 31 split mirrors the factory. From API 31, open intents carry CONTENT_INTENT and
        // arrive through the proxy activity; below it, they carry the link extra, or nothing for
        // open app, and arrive by broadcast. An intent lacking the extra expected for the running
        // level is dropped with no tracking or cancellation.
        switch (actionType) {
            case REPLY:
                final String remoteInputActionResultKey = getReplyInput(extras);
                // A reply intent without its result key does nothing, and the notification stays
                // shown.
                if (StringUtils.isEmpty(remoteInputActionResultKey)) {
                    break;
                }
                handleReplyIntent(intent, remoteInputActionResultKey, notificationId, notificationChannelId, message);
                break;
            case OPEN_URL:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    final PendingIntent pendingIntent = getContentIntent(extras);
                    if (pendingIntent == null) {
                        break;
                    }
                    sendOpenUrlPendingIntent(pendingIntent, notificationId, notificationChannelId, message);
                } else {
                    final String openUrlLink = getOpenUrlLink(extras);
                    // An empty or missing link ends the legacy path before any tracking or
                    // cancellation.
                    if (StringUtils.isEmpty(openUrlLink)) {
                        break;
                    }
                    handleOpenUrlLegacy(openUrlLink, notificationId, notificationChannelId, message);
                }
                break;
            case OPEN_APP:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    final PendingIntent pendingIntent = getContentIntent(extras);
                    if (pendingIntent == null) {
                        break;
                    }
                    sendOpenAppPendingIntent(pendingIntent, notificationId, notificationChannelId, message);
                } else {
                    handleOpenAppLegacy(notificationId, notificationChannelId, message);
                }
                break;
            case DISMISS:
                handleDismiss(notificationId, notificationChannelId, message);
                break;
        }
    }
}
