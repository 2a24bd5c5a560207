package com.pridalio.android.gamebase.serverpush;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.serverpush.kickout.KickoutEventHandler;

/**
 * Picks the handler of a server push by its type: a kickout ("appKickout") runs the kickout
 * handler first and is dispatched when that completes; any other push is dispatched as it is.
 */
public class ServerPushHandlerFactory {
    public static final String TYPE_APP_KICKOUT = "appKickout";

    @NonNull
    public ServerPushHandler create(@NonNull final ServerPushData serverPushData) {
        if (TYPE_APP_KICKOUT.equalsIgnoreCase(serverPushData.type)) {
            final KickoutEventHandler kickout = new KickoutEventHandler(serverPushData);
            return dispatcher -> kickout.handle(dispatcher::dispatch);
        }
        return dispatcher -> dispatcher.dispatch(serverPushData);
    }
}
