/*
 * Turns a callback-style billing result into a blocking call. One thread calls await and waits on
 * a private lock until another thread calls complete with a result and a value. A failed or
 * missing result is then thrown as BillingException.
 */
package com.cynovio.android.iap.google.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;

/**
 * {@link BillingResult} 객체에 대한 대기자 클래스.
 *
 * @param <T> 값의 자료형.
 */
class BillingResultWaiter<T> {
    @NonNull
    private final Object lock = new Object();
    private final long timeoutMillis;
    @Nullable
    private BillingResult result;
    @Nullable
    private T value;

    BillingResultWaiter() {
        // A timeout of zero makes Object.wait block until notified, with no time limit.
        this(0L);
    }

    BillingResultWaiter(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    @Nullable
    T await() throws BillingException, InterruptedException {
        synchronized (lock) {
            // Waiting is skipped when complete already ran, so a result delivered before await is
            // still returned.
            if (result == null) {
                lock.wait(timeoutMillis);
            }
        }

        // A result that is still null after waiting, such as when a positive timeout elapsed
        // first, is reported as NO_RESPONSE.
        if (result == null) {
            throw new BillingException(BillingResultConstants.NO_RESPONSE);
        }

        if (BillingResultUtils.isFailure(result)) {
            throw new BillingException(result);
        }

        return value;
    }

    void complete(@NonNull BillingResult result, @Nullable T value) {
        synchronized (lock) {
            this.result = result;
            this.value = value;
            lock.notifyAll();
        }
    }
}
