/*
 * Logs and shows a short Android toast message, always on the context's main thread, posting the
 * work there when called from another thread.
 */
package com.pridalio.android.gamebase.base.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.log.Logger;

public final class SimpleToast {

    private static final String TAG = "SimpleToast";

    /**
     * The length is passed straight to Toast.makeText as its duration, usually Toast.LENGTH_SHORT
     * or Toast.LENGTH_LONG.
     */
    public static void showToast(@NonNull final Context context, @NonNull final String message, final int length) {
        // Logged on the calling thread before any posting, so the log entry comes before the toast
        // appears.
        Logger.d(TAG, "showToast(" + message + ")");

        final Runnable showLoggingToastRunnable = () -> Toast.makeText(context, message, length).show();

        if (Looper.myLooper() != context.getMainLooper()) {
            new Handler(context.getMainLooper()).post(showLoggingToastRunnable);
        } else {
            showLoggingToastRunnable.run();
        }
    }
}
