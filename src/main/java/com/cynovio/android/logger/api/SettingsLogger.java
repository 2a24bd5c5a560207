package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;

import com.cynovio.android.Logger2;

/**
 * Settings logger used for internal debugging.
 */
public class SettingsLogger {
    /**
     * Off by default and independent of ClientLogger's switch.
     */
    private static boolean enabled;

    private SettingsLogger() {
    }

    /**
     * Log a debug message.
     *
     * @param tag     Tag name
     * @param message Message
     */
    public static void log(@NonNull String tag, @NonNull String message) {
        // Callers still build the message string when logging is disabled.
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
        SettingsLogger.enabled = enabled;
    }
}
