package com.pridalio.android.gamebase.serverpush;

import androidx.annotation.NonNull;

/** SDK-internal listener told of every server push before it is handled. */
public interface ServerPushListener {
    void onServerPushReceived(@NonNull ServerPushData serverPushData);
}
