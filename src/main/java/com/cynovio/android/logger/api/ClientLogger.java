package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;

import com.cynovio.android.Logger2;

/**
 * Client logger used for internal debugging.
 */
public class ClientLogger {
    /**
     * Off by default. Because it is static, one switch covers every sender in the process.
     */
    private static boolean enabled;

    private ClientLogger() {
    }

    /**
     * Log a debug message.
     *
     * @param tag     Tag name
     * @param message Message
     */
    public static void log(@NonNull String tag, @NonNull String message) {
        // Callers still build the message string when logging is disabled; only the output is
        // skipped.
        if (enabled) {
            Logger2.debug(tag, message);
        }
    }

    /**
     * Set whether logging problems are printed as log.
     *
     * @param enabled Log state
     */
    public static void setEnabled(boolean enabled) {
        ClientLogger.enabled = enabled;
    }
}
