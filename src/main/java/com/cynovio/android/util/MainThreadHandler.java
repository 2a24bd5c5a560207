package com.cynovio.android.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

/**
 * One Handler on the main looper, shared by the SDK parts.
 */
public final class MainThreadHandler {

    private static volatile Handler handler;

    private MainThreadHandler() {
    }

    @NonNull
    private static Handler getHandler() {
        Handler h = handler;
        if (h == null) {
            synchronized (MainThreadHandler.class) {
                h = handler;
                if (h == null) {
                    h = new Handler(Looper.getMainLooper());
                    handler = h;
                }
            }
        }
        return h;
    }

    /**
     * Queues the runnable on the main thread.
     */
    public static boolean post(@NonNull Runnable runnable) {
        return getHandler().post(runnable);
    }

    /**
     * Queues the runnable on the main thread, to run after delayMillis.
     */
    public static boolean postDelayed(@NonNull Runnable runnable, long delayMillis) {
        return getHandler().postDelayed(runnable, delayMillis);
    }
}
