/*
 * Static logging gate that forwards info and error messages to Logger2 every time, but passes
 * verbose and debug messages on only after setEnabled(true), since the flag starts false.
 */
package com.cynovio.android.logger;

import androidx.annotation.NonNull;

public final class DebugLog {

    /**
     * Static and unsynchronized; debug and verbose output stays dropped until setEnabled is
     * called.
     */
    private static boolean enabled;

    public static void info(@NonNull final String tag, @NonNull final String message) {
        com.cynovio.android.Logger2.info(tag, message);
    }

    public static void verbose(@NonNull final String tag, @NonNull final String message) {
        if (enabled) {
            com.cynovio.android.Logger2.verbose(tag, message);
        }
    }

    public static void error(@NonNull final String tag, @NonNull final String message) {
        com.cynovio.android.Logger2.error(tag, message);
    }

    public static void debug(@NonNull final String tag, @NonNull final String message) {
        if (enabled) {
            com.cynovio.android.Logger2.debug(tag, message);
        }
    }

    public static void setEnabled(final boolean value) {
        enabled = value;
    }

}
