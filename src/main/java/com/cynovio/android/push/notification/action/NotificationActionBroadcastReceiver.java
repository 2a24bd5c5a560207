/*
 * Hands each notification action broadcast to a new NotificationActionIntentHandler, which checks
 * the extras and carries out the action.
 */
package com.cynovio.android.push.notification.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Receives notification action broadcasts and passes them to
 * {@link NotificationActionIntentHandler}.
 */
public class NotificationActionBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(@NonNull Context context, @Nullable Intent intent) {
        // A fresh handler is built per broadcast; a null intent is passed as is because
        // handleIntent returns at once on null.
        new NotificationActionIntentHandler(context).handleIntent(intent);
    }
}
