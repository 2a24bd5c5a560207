package com.cynovio.android;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The SDK's own console log (android.util.Log). Messages below the set level are dropped;
 * {@link CynoVioSdk#setDebugEnabled(boolean)} sets DEBUG or WARN.
 */
public final class Logger2 {

    private static volatile int level = Log.WARN;

    private Logger2() {
    }

    public static void setLevel(int logLevel) {
        level = logLevel;
    }

    public static int getLevel() {
        return level;
    }

    private static boolean isLoggable(int priority) {
        return priority >= level;
    }

    public static void v(@NonNull String tag, @NonNull String message) {
        if (isLoggable(Log.VERBOSE)) {
            Log.v(tag, message);
        }
    }

    public static void d(@NonNull String tag, @NonNull String message) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(tag, message);
        }
    }

    public static void i(@NonNull String tag, @NonNull String message) {
        if (isLoggable(Log.INFO)) {
            Log.i(tag, message);
        }
    }

    public static void w(@NonNull String tag, @NonNull String message) {
        if (isLoggable(Log.WARN)) {
            Log.w(tag, message);
        }
    }

    public static void e(@NonNull String tag, @NonNull String message) {
        if (isLoggable(Log.ERROR)) {
            Log.e(tag, message);
        }
    }

    public static void verbose(@NonNull String tag, @NonNull String message) {
        v(tag, message);
    }

    public static void trace(@NonNull String tag, @NonNull String message) {
        v(tag, message);
    }

    public static void debug(@NonNull String tag, @NonNull String message) {
        d(tag, message);
    }

    public static void log(@NonNull String tag, @NonNull String message) {
        d(tag, message);
    }

    public static void info(@NonNull String tag, @NonNull String message) {
        i(tag, message);
    }

    public static void notice(@NonNull String tag, @NonNull String message) {
        i(tag, message);
    }

    public static void warn(@NonNull String tag, @NonNull String message) {
        w(tag, message);
    }

    public static void warning(@NonNull String tag, @NonNull String message, @Nullable Throwable throwable) {
        if (isLoggable(Log.WARN)) {
            Log.w(tag, message, throwable);
        }
    }

    public static void error(@NonNull String tag, @NonNull String message) {
        e(tag, message);
    }

    public static void error(@NonNull String tag, @NonNull String message, @Nullable Throwable throwable) {
        if (isLoggable(Log.ERROR)) {
            Log.e(tag, message, throwable);
        }
    }
}
