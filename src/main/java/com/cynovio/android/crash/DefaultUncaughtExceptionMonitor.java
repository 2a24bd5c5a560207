/*
 * Installs itself as the process-wide default uncaught exception handler, then passes each
 * uncaught throwable first to the listener and then to the handler that was installed before it.
 * Nothing is installed until setListener is called. A flag is set while a throwable is being
 * handled.
 */
package com.cynovio.android.crash;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.Logger2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implementation of {@link UncaughtExceptionTracker}.
 */
class DefaultUncaughtExceptionMonitor implements UncaughtExceptionTracker, Thread.UncaughtExceptionHandler {

    private static final String TAG = "UncaughtExceptionHandler";

    @NonNull
    private final AtomicBoolean handling = new AtomicBoolean(false);

    @Nullable
    private Thread.UncaughtExceptionHandler defaultHandler;

    @Nullable
    private Listener callback;

    @Override
    public boolean isEnabled() {
        return handling.get();
    }

    @Override
    public void setListener(@NonNull Listener listener) {
        // The previous handler is saved so that each handled throwable is still passed on to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        callback = listener;

        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger2.debug(TAG, "uncaughtException: {" +
                "\nThread: " + thread +
                "\nThrowable: " + throwable +
                "\nStackTrace: " + Log.getStackTraceString(throwable) +
                "\n}"
        );

        // A throwable that arrives while another is being handled is only logged; it reaches
        // neither the listener nor the previous handler.
        if (handling.getAndSet(true)) {
            return;
        }

        try {
            if (callback != null) {
                callback.onUncaughtException(throwable);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "An error occurred in the uncaught exception handler.", e);
        } finally {
            // This runs even when the listener throws, so the previous handler, if any, still gets
            // the throwable before the flag is cleared.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, throwable);
            }

            handling.set(false);
        }
    }
}
