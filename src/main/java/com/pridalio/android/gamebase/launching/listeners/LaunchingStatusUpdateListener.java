package com.pridalio.android.gamebase.launching.listeners;

import com.pridalio.android.gamebase.launching.listener.LaunchingListener;

import com.pridalio.android.gamebase.launching.data.LaunchingStatus;

/**
 * A listener for status update information.
 */
public interface LaunchingStatusUpdateListener extends LaunchingListener {

    /**
     * Receives a callback once the game status is updated.
     *
     * @param launchingInfo The game status is updated information.
     */
    void onUpdate(LaunchingStatus launchingInfo);
}
