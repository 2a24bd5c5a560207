package com.cynovio.android.iap;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;

import java.util.function.BiConsumer;

/**
 * Customized {@link java.util.concurrent.Callable} that means utilities for easy use by Iap, including exceptions.
 *
 * @param <T> return type
 */
public abstract class CallableTask<T> implements Callable<T> {
    /**
     * Runs call() on the current thread. On success the callback gets OK and the result; on
     * IapException it gets that error code and null. Other exceptions propagate, and the callback
     * is not invoked.
     */
    public void deliverResult(@NonNull BiConsumer<IapResult, T> callback) {
        try {
            callback.accept(IapResults.SUCCESS, call());
        } catch (IapException exception) {
            callback.accept(exception.getResult(), null);
        }
    }

    @NonNull
    @Override
    public abstract T call() throws IapException;
}
