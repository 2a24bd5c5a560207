package com.cynovio.android.push;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.CynoVioSdk;

/**
 * Log output of the push SDK. Debug lines are written only while the SDK's debug mode is on;
 * warnings and errors always.
 */
public final class Logger2 {
    private static final String PREFIX = "CynoVioPush/";

    private Logger2() {
    }

    public static void debug(@NonNull String tag, @NonNull String message) {
        if (CynoVioSdk.isDebugEnabled()) {
            Log.d(PREFIX + tag, message);
        }
    }

    public static void warn(@NonNull String tag, @NonNull String message) {
        Log.w(PREFIX + tag, message);
    }

    public static void warn(@NonNull String tag, @NonNull String message, @Nullable Throwable throwable) {
        Log.w(PREFIX + tag, message, throwable);
    }

    public static void error(@NonNull String tag, @NonNull String message) {
        Log.e(PREFIX + tag, message);
    }

    public static void error(@NonNull String tag, @NonNull String message, @Nullable Throwable throwable) {
        Log.e(PREFIX + tag, message, throwable);
    }
}
