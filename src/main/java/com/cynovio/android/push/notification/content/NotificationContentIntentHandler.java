/*
 * Handles a notification click by unpacking the proxy intent that NotificationContentIntents
 * builds. It reads the message and the wrapped PendingIntent from the extras, records an OPENED
 * analytics event and tells the listener registry about the click. Only after that does it send
 * the PendingIntent to open the real target. The service and the proxy activity each create one of
 * these per click, using the application context, and call handleIntent once. The extra keys read
 * here must match the ones written in createProxyPendingIntent; otherwise both lookups return null
 * and the click does nothing.
 */
package com.cynovio.android.push.notification.content;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.Logger2;
import com.cynovio.android.push.analytics.AnalyticsEvent;
import com.cynovio.android.push.analytics.PushAnalytics;
import com.cynovio.android.push.listener.PushListenerRegistry;
import com.cynovio.android.push.message.CynoVioPushMessage;

class NotificationContentIntentHandler {
    private static final String LOG_TAG = "NotificationContentIntentHandler";

    @NonNull
    private final Context context;
    @NonNull
    private final PushListenerRegistry listener;

    /**
     * Uses the shared registry singleton; the two-argument form lets a caller supply another
     * registry.
     */
    NotificationContentIntentHandler(@NonNull Context context) {
        this(context, PushListenerRegistry.getInstance());
    }

    NotificationContentIntentHandler(@NonNull Context context, @NonNull PushListenerRegistry listener) {
        this.context = context;
        this.listener = listener;
    }

    void handleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }

        // If there is no data, do nothing.
        final Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        // Send OPENED analytics event and notify the listener.
        final CynoVioPushMessage message = getMessage(extras);
        if (message != null) {
            trackOpenedEvent(message);
            notifyListener(message);
        }

        // Launch content intent.
        final PendingIntent contentIntent = getContentIntent(extras);
        if (contentIntent != null) {
            try {
                contentIntent.send();
            } catch (PendingIntent.CanceledException e) {
                Logger2.error(LOG_TAG, "Failed to send pending intent for notification", e);
            }
        }
    }

    private void notifyListener(@NonNull CynoVioPushMessage message) {
        listener.notifyNotificationClick(message);
    }

    /**
     * Sends nothing when the message has analytics turned off or the built event fails its own
     * validity check.
     */
    private void trackOpenedEvent(@NonNull CynoVioPushMessage message) {
        if (!message.isAnalyticsEnabled()) {
            return;
        }

        AnalyticsEvent event = createOpenedEvent(message);

        if (event.isValid()) {
            trackEvent(event);
        }
    }

    @NonNull
    private AnalyticsEvent createOpenedEvent(@NonNull CynoVioPushMessage message) {
        return PushAnalytics.createEvent(context, "OPENED", message);
    }

    private void trackEvent(@NonNull AnalyticsEvent event) {
        PushAnalytics.sendEvent(context, event);
    }

    @Nullable
    private static PendingIntent getContentIntent(@NonNull Bundle data) {
        // instanceof also rejects null, so an absent key or a value of another type yields null.
        Parcelable intent = data.getParcelable("com.cynovio.push.notification.CONTENT_INTENT");
        if (intent instanceof PendingIntent) {
            return (PendingIntent) intent;
        }
        return null;
    }

    @Nullable
    private static CynoVioPushMessage getMessage(@NonNull Bundle data) {
        Parcelable message = data.getParcelable("com.cynovio.push.notification.MESSAGE");
        if (message instanceof CynoVioPushMessage) {
            return (CynoVioPushMessage) message;
        }
        return null;
    }
}
