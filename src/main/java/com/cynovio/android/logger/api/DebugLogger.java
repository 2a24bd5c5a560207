package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;

import com.cynovio.android.Logger2;

public class DebugLogger {
    /**
     * Off by default. This one process-wide switch controls the request and response dumps of
     * every logging client.
     */
    private static boolean enabled = false;

    private DebugLogger() {
    }

    /**
     * Writes a debug log message if logging is enabled.
     *
     * @param tag     tag.
     * @param message log message.
     */
    public static void log(@NonNull String tag, @NonNull String message) {
        // Callers still build the message string when logging is disabled.
        if (enabled) {
            Logger2.debug(tag, message);
        }
    }

    /**
     * Sets whether to write debug log messages.
     *
     * @param enabled {@code true} if logging is enabled, {@code false} otherwise.
     */
    public static void setEnabled(boolean enabled) {
        DebugLogger.enabled = enabled;
    }
}
