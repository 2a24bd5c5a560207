package com.cynovio.android.crash;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.Logger2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The default {@link UncaughtExceptionHook}.
 * Handles exception, then passes it to {@code previousHandler} after processing the callback.
 *
 */
class DefaultUncaughtHandler implements UncaughtExceptionHook, Thread.UncaughtExceptionHandler {

    private static final String TAG = "UncaughtExceptionHandler";

    @NonNull
    private final AtomicBoolean handling = new AtomicBoolean(false);
    @Nullable
    private UncaughtExceptionHook.Callback callback;
    @Nullable
    private Thread.UncaughtExceptionHandler previousHandler;

    @Override
    public boolean isHandling() {
        return handling.get();
    }

    @Override
    public void setCallback(@NonNull UncaughtExceptionHook.Callback callback) {
        // The current default handler is captured before this one replaces it, so it can be
        // chained from uncaughtException.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.callback = callback;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger2.debug(TAG, "uncaughtException: {" +
                "\nThread: " + thread +
                "\nThrowable: " + throwable +
                "\nStackTrace: " + Log.getStackTraceString(throwable) +
                "\n" + "}"
        );

        // If flag value is already been set(handling an uncaught exception), do nothing.
        if (handling.getAndSet(true)) {
            return;
        }

        try {
            try {
                // A local copy means the null check and the call use the same callback even if
                // setCallback runs concurrently.
                UncaughtExceptionHook.Callback callback = this.callback;
                if (callback != null) {
                    callback.onException(throwable);
                }
            } catch (Exception exception) {
                // Do nothing but log an exception for safety purpose
                // , which may be happened by incorrect handler implementation.
                Logger2.error(TAG, "An error occurred in the uncaught exception handler.", exception);
            }
        } finally {
            // Runs in finally, so the previous handler is still called if the callback throws an
            // Error, which the catch above does not cover.
            Thread.UncaughtExceptionHandler previousHandler = this.previousHandler;
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, throwable);
            }

            // Resets the flag again.
            handling.set(false);
        }
    }

}
