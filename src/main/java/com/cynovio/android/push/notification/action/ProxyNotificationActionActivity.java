/*
 * Activity started by the open-URL and open-app pending intents on API 31 and above. It passes its
 * intent to NotificationActionIntentHandler, which sends the wrapped content PendingIntent, then
 * finishes.
 */
package com.cynovio.android.push.notification.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Proxy activity that passes the notification action intent to the handler and finishes.
 */
public class ProxyNotificationActionActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the application context, so the handler does not keep a reference to this
        // short-lived activity.
        final NotificationActionIntentHandler handler = new NotificationActionIntentHandler(getApplicationContext());
        final Intent intent = getIntent();
        if (intent != null) {
            handler.handleIntent(intent);
        }
        // finish runs whether or not the intent was present or accepted, so the activity never
        // stays open.
        finish();
    }
}
