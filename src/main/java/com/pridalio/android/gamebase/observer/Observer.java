package com.pridalio.android.gamebase.observer;

/**
 * Receives internal SDK events (launching status, network and heartbeat changes) registered through
 * Gamebase.addObserver.
 */
public interface Observer {

    void onUpdate(ObserverData observerData);
}
