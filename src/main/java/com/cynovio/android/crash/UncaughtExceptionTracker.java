package com.cynovio.android.crash;

import androidx.annotation.NonNull;

/**
 * Uncaught exception tracker interface
 */
public interface UncaughtExceptionTracker {

    /**
     * Uncaught exception event listener.
     */
    interface Listener {

        /**
         * Called when an uncaught Exception has occurred.
         *
         * @param exception the exception.
         */
        void onUncaughtException(@NonNull Throwable exception);
    }

    /**
     * Checks whether an uncaught exception is currently being handled.
     */
    boolean isEnabled();

    /**
     * Sets the uncaught exception event listener.
     *
     * @param listener The listener.
     */
    void setListener(@NonNull Listener listener);
}
