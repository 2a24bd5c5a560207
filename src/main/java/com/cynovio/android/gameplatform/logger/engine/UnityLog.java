package com.cynovio.android.gameplatform.logger.engine;

import android.util.Log;

/**
 * Logcat output of the engine plug-in, under one tag prefix.
 */
public final class UnityLog {
    private static final String PREFIX = "CynoVioUnity.";

    private UnityLog() {
    }

    public static void d(String tag, String message) {
        Log.d(PREFIX + tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(PREFIX + tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(PREFIX + tag, String.valueOf(message), throwable);
    }
}
