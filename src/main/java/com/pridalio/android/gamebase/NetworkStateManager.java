/*
 * Keeps one process-wide network tracker that wraps a NetworkManager and passes its status changes
 * to observers. The constructor prepares a listener, initialize creates the NetworkManager for a
 * Context and attaches that listener, and the query methods delegate to it. Each change is logged
 * and sent through ObserverDispatcher as network ObserverData with the raw status and its name.
 */
package com.pridalio.android.gamebase;

import android.content.Context;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.NetworkManager;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.dispatcher.ObserverDispatcher;
import com.pridalio.android.gamebase.observer.ObserverData;

final class NetworkStateManager {

    private NetworkManager networkManager;

    NetworkManager.NetworkListener networkListener;

    /**
     * Creation waits until getInstance first runs, and JVM class initialization makes it happen
     * once.
     */
    private static class InstanceHolder {
        private static final NetworkStateManager INSTANCE = new NetworkStateManager();
    }

    public static NetworkStateManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Maps a status code to the observer message, so 1 gives wifi and any code outside 0 to 2,
     * such as -1, gives undefined.
     */
    private String networkTypeName(int networkType) {
        String networkTypeName = "undefined";
        switch (networkType) {
            case 2:
                networkTypeName = "any";
                break;
            case 1:
                networkTypeName = "wifi";
                break;
            case 0:
                networkTypeName = "mobile";
                break;
        }

        return networkTypeName;
    }

    private void onNetworkStatusChanged(final int status) {
        Logger.d("GamebaseNetworkManager", "onChangedStatus(" + status + ")");

        if (isConnected()) {
            Logger.v("GamebaseNetworkManager", "Network was connected");
        } else {
            Logger.v("GamebaseNetworkManager", "Network was disconnected");
        }

        ObserverData observerData = new ObserverData.ObserverDataBuilder("network")
                .setCode(status)
                .setMessage(networkTypeName(status))
                .build();
        ObserverDispatcher.INSTANCE.notifyObserverData(observerData);
    }

    /**
     * Must run before the queries below, which otherwise log an error and return -1, null or
     * false; a second call replaces the manager with a new one bound to the same listener.
     */
    public void initialize(Context context) {
        networkManager = new NetworkManager(context);
        networkManager.setListener(networkListener);
    }

    public int getNetworkType() {
        if (null == networkManager) {
            Logger.e("GamebaseNetworkManager", "Gamebase should be initialized first.");
            return -1;
        }
        return networkManager.currentNetworkType();
    }

    @Nullable
    public String getNetworkName() {
        if (null == networkManager) {
            Logger.e("GamebaseNetworkManager", "Gamebase should be initialized first.");
            return null;
        }
        return networkManager.getNetworkTypeName();
    }

    public boolean isConnected() {
        if (null == networkManager) {
            Logger.e("GamebaseNetworkManager", "Gamebase should be initialized first.");
            return false;
        }
        return networkManager.isConnected();
    }

    private NetworkStateManager() {
        // Built here so the listener exists before initialize attaches it.
        networkListener = status -> onNetworkStatusChanged(status);
    }
}
