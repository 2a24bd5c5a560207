package com.cynovio.android.util;

import android.os.Looper;

import androidx.annotation.NonNull;

/**
 * Main (UI) thread helpers shared by the SDK parts.
 */
public final class ThreadUtils {

    private ThreadUtils() {
    }

    /**
     * Returns true if the calling thread is the main thread.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs the runnable right away when called on the main thread; otherwise queues it there.
     */
    public static void runOnMainThread(@NonNull Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            MainThreadHandler.post(runnable);
        }
    }

    /**
     * Queues the runnable on the main thread; it runs later even when called from the main thread.
     */
    public static void postToMainThread(@NonNull Runnable runnable) {
        MainThreadHandler.post(runnable);
    }

    /**
     * Same as {@link #postToMainThread(Runnable)}.
     */
    public static void post(@NonNull Runnable runnable) {
        postToMainThread(runnable);
    }
}
