package com.pridalio.android.gamebase.serverpush;

import androidx.annotation.NonNull;

/** The SDK's own work for one kind of server push; the callback is told when it is done. */
public abstract class ServerPushEventHandler {
    @NonNull
    protected final ServerPushData serverPushData;

    protected ServerPushEventHandler(@NonNull ServerPushData serverPushData) {
        this.serverPushData = serverPushData;
    }

    public abstract void handle(@NonNull EventCallback callback);

    public interface EventCallback {
        void onCompleted(@NonNull ServerPushData serverPushData);
    }
}
