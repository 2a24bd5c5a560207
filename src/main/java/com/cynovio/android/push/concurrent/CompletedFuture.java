package com.cynovio.android.push.concurrent;

import androidx.annotation.NonNull;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A {@link Future} whose result is known when it is made: it is done at once, cannot be
 * cancelled, and get() returns the result without waiting.
 */
class CompletedFuture<TResult> implements Future<TResult> {
    private final TResult result;

    CompletedFuture(TResult result) {
        this.result = result;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public TResult get() {
        return result;
    }

    @Override
    public TResult get(long timeout, @NonNull TimeUnit unit) {
        return result;
    }
}
