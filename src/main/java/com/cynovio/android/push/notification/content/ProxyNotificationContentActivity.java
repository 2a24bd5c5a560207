/*
 * Relays notification clicks on API 31 and above: it passes its launching intent to the handler
 * and finishes at once, so no screen of its own stays visible.
 */
package com.cynovio.android.push.notification.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class ProxyNotificationContentActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationContentIntentHandler handler = new NotificationContentIntentHandler(getApplicationContext());
        Intent intent = getIntent();
        if (intent != null) {
            handler.handleIntent(intent);
        }
        finish();
    }
}
