/*
 * Hands one billing result and its value from a callback thread to a thread waiting in await,
 * guarded by a private lock. setResult stores both and wakes waiters. await then returns the value
 * on success, or throws BillingException with the failed result, or with NO_RESPONSE if nothing
 * arrived.
 */
package com.cynovio.android.iap.google.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;

/**
 * Blocking result.
 *
 * @param <T> Value type
 */
class BlockingResult<T> {

    private final Object lock = new Object();

    private final long timeoutMillis;

    @Nullable
    private BillingResult result;

    @Nullable
    private T value;

    BlockingResult() {
        // A timeout of 0 makes Object.wait wait with no time limit.
        this(0);
    }

    BlockingResult(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    @Nullable
    T await() throws BillingException, InterruptedException {
        synchronized (lock) {
            // If setResult already ran, await returns without waiting at all.
            if (result == null) {
                lock.wait(timeoutMillis);
            }
        }

        if (result == null) {
            throw new BillingException(BillingResponses.NO_RESPONSE);
        }

        if (BillingResults.isFailure(result)) {
            throw new BillingException(result);
        }
        return value;
    }

    void setResult(@NonNull BillingResult result, @Nullable T value) {
        synchronized (lock) {
            this.result = result;
            this.value = value;
            lock.notifyAll();
        }
    }
}
