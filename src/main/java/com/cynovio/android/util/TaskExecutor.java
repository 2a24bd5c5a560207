package com.cynovio.android.util;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared task queue of the SDK parts: execute() runs tasks one at a time, in order, on one
 * background thread; the main-thread helpers go through {@link MainThreadHandler}.
 */
public final class TaskExecutor {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private TaskExecutor() {
    }

    /**
     * Queues the runnable on the background thread and returns at once.
     */
    public static void execute(@NonNull Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /**
     * Runs the runnable now when called on the main thread; otherwise queues it there.
     */
    public static void runOnMainThread(@NonNull Runnable runnable) {
        ThreadUtils.runOnMainThread(runnable);
    }

    /**
     * Queues the runnable on the main thread, to run after delayMillis.
     */
    public static void postDelayed(@NonNull Runnable runnable, long delayMillis) {
        MainThreadHandler.postDelayed(runnable, delayMillis);
    }
}
