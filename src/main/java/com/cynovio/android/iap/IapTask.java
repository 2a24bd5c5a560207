/*
 * Wraps a computation that signals failure by throwing IapException, so callers get one callback
 * carrying an IapResult and the value.
 */
package com.cynovio.android.iap;

import androidx.annotation.NonNull;

import com.cynovio.android.function.ResultCallback;

import java.util.concurrent.Callable;

public abstract class IapTask<T> implements Callable<T> {
    public void runAndNotify(@NonNull final ResultCallback<IapResult, T> callback) {
        try {
            callback.accept(IapResults.SUCCESS, call());
        } catch (IapException e) {
            // Failure hands over a null value.
            callback.accept(e.getResult(), null);
        }
    }

    @Override
    @NonNull
    public abstract T call() throws IapException;
}
