package com.pridalio.android.gamebase.serverpush;

import androidx.annotation.NonNull;

/** Handles one server push, then hands it to the dispatcher that tells the game. */
public interface ServerPushHandler {
    void handle(@NonNull Dispatcher dispatcher);

    interface Dispatcher {
        void dispatch(@NonNull ServerPushData serverPushData);
    }
}
