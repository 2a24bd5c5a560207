/*
 * Keeps a thread-safe ready flag and a set of ForegroundListener objects. Each setReady call
 * stores the flag, passes the same value to GamebaseSystemInfo as its debug mode, and forwards it
 * to every registered listener through setEnableLog. The constructor calls setReady(false), so
 * creating an instance already sets the system info debug mode to false.
 */
package com.pridalio.android.gamebase;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import com.pridalio.android.gamebase.launching.listener.BaseLaunchingInfoListener;

final class LifecycleStateManager extends BaseLaunchingInfoListener {
    public static final boolean DEBUG = false;
    private final AtomicBoolean ready = new AtomicBoolean(false);
    /**
     * Copy-on-write set: notifyListeners can iterate while other threads add or remove listeners,
     * and adding the same listener twice keeps one entry.
     */
    private final Set<ForegroundListener> stateListeners = new CopyOnWriteArraySet<ForegroundListener>();

    public LifecycleStateManager() {
        setReady(false);
    }

    public boolean isReady() {
        return ready.get();
    }

    public void addListener(@NonNull ForegroundListener listener) {
        if (listener == null) {
            return;
        }

        stateListeners.add(listener);
    }

    public void setReady(final boolean ready) {
        this.ready.set(ready);

        GamebaseSystemInfo.getInstance().setDebugMode(ready);
        notifyListeners(ready);
    }

    public void clearListeners() {
        stateListeners.clear();
    }

    public void removeListener(@NonNull ForegroundListener listener) {
        if (listener == null) {
            return;
        }

        stateListeners.remove(listener);
    }

    public void notifyListeners(final boolean ready) {
        for (ForegroundListener listener : stateListeners) {
            listener.setEnableLog(ready);
        }
    }

    @Override
    public void onLaunchingInfoUpdate(LaunchingInfo launchingInfo) {
    }
}
