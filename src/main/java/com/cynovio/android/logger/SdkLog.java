/*
 * Routes the SDK's own messages to Logger2; info and error messages always go through, while
 * verbose and debug messages are dropped unless setEnabled(true) was called.
 */
package com.cynovio.android.logger;

import androidx.annotation.NonNull;

import com.cynovio.android.Logger2;

public final class SdkLog {
    /**
     * A static flag, so one setEnabled call affects every caller in the process; it starts off.
     */
    private static boolean verbose = false;

    public static void logVerbose(@NonNull String tag, @NonNull String msg) {
        if (verbose) {
            Logger2.verbose(tag, msg);
        }
    }

    public static void setEnabled(boolean enabled) {
        verbose = enabled;
    }

    public static void logInfo(@NonNull String tag, @NonNull String msg) {
        Logger2.info(tag, msg);
    }

    public static void logDebug(@NonNull String tag, @NonNull String msg) {
        if (verbose) {
            Logger2.debug(tag, msg);
        }
    }

    public static void logError(@NonNull String tag, @NonNull String msg) {
        Logger2.error(tag, msg);
    }
}
