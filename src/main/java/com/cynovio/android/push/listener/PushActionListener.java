/*
 * Receives each PushAction that PushListenerManager.notifyAction dispatches for the RECEIVE_ACTION
 * type.
 */
package com.cynovio.android.push.listener;

import androidx.annotation.NonNull;

public interface PushActionListener extends PushListener {
    void onAction(@NonNull PushAction action);
}
