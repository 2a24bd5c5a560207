package com.pridalio.android.gamebase.serverpush;

/** A game's receiver of server push messages (Gamebase.addServerPushEvent). */
public interface ServerPushEvent {
    void onReceive(ServerPushEventMessage message);
}
