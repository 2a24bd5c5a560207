package com.pridalio.android.gamebase.websocket2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * Lets one connect attempt run at a time. The attempt holds the gate from {@link #acquire()} until
 * it ends: at once ({@link #release()}) or when the socket reports its outcome ({@link #fail}, with a
 * null exception on success), which answers every callback that waited for it and opens the gate.
 */
final class ConnectionGate {
    private final Semaphore permit = new Semaphore(1);
    private final List<ConnectCallback> waiting = new ArrayList<>();

    void acquire() throws InterruptedException {
        permit.acquire();
    }

    void release() {
        if (permit.availablePermits() == 0) {
            permit.release();
        }
    }

    void enqueue(@NonNull ConnectCallback callback) {
        synchronized (waiting) {
            waiting.add(callback);
        }
    }

    /** Ends the running attempt with {@code exception} (null when it connected). */
    void fail(ApiRequestInfo socket, @Nullable GamebaseException exception) {
        List<ConnectCallback> callbacks;
        synchronized (waiting) {
            callbacks = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (ConnectCallback callback : callbacks) {
            callback.onResult(socket, exception);
        }
        release();
    }
}
