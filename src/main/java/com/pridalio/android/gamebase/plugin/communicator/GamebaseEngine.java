package com.pridalio.android.gamebase.plugin.communicator;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The game engine's side of the bridge: the engine hands over its current Activity and sends
 * its request messages (JSON of EngineMessage) here.
 */
public final class GamebaseEngine {
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private GamebaseEngine() {
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public static String requestSync(String jsonString, GamebaseListener listener) {
        return DelegateManager.callSync(jsonString, listener);
    }

    public static boolean requestAsync(String jsonString, GamebaseListener listener) {
        return DelegateManager.callAsync(jsonString, listener);
    }
}
