/*
 * Holds a process-wide debug switch that gates whether launching messages reach Logger2.
 */
package com.cynovio.android.launching;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.Logger2;

public class LaunchingDebug {

    /**
     * Static and public, so one setting applies to every caller and can also be set directly
     * without setDebugEnabled.
     */
    public static boolean enabled;

    public static void logMessage(@NonNull String tag, @Nullable String message) {
        if (enabled) {
            Logger2.log(tag, message);
        }
    }

    public static void setDebugEnabled(boolean enable) {
        enabled = enable;
    }
}
