package com.cynovio.android.push.concurrent;

import java.util.concurrent.Future;

/**
 * Future methods.
 */
public class Futures {

    /**
     * Constructor.
     */
    private Futures() {
    }

    /**
     * Creates a completed future.
     *
     * @param result A result.
     * @param <TResult> A type of result.
     * @return A completed future.
     */
    @androidx.annotation.WorkerThread
    public static <TResult> Future<TResult> completed(TResult result) {
        // Wraps result in a new CompletedFuture on each call; no task is submitted to any
        // executor.
        return new CompletedFuture<TResult>(result);
    }
}
