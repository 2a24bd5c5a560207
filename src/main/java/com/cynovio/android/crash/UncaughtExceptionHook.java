package com.cynovio.android.crash;

import androidx.annotation.NonNull;

/**
 * An uncaught exception handler that handles uncaught exceptions in the application.
 * <p>When set with the handler, it can receive uncaught exceptions to perform any custom handling.
 */
public interface UncaughtExceptionHook {

    /**
     * Gets whether uncaught exception is handling.
     *
     * @return {@code true} if uncaught exception is handling, {@code false} otherwise.
     */
    boolean isHandling();

    /**
     * Sets a callback for uncaught exceptions.
     *
     * @param callback Callback.
     * @see Callback
     */
    void setCallback(@NonNull Callback callback);

    /**
     * A callback for uncaught exception handler.
     */
    interface Callback {
        /**
         * Sent when an uncaught exception is detected.
         *
         * @param exception An exception object which was not caught by other exception handlers.
         */
        void onException(@NonNull Throwable exception);
    }

}
