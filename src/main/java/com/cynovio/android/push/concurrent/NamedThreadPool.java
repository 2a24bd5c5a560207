/*
 * Wraps a cached thread pool whose factory makes daemon threads with numbered names. A daemon
 * thread does not keep the process alive on its own.
 */
package com.cynovio.android.push.concurrent;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Cached thread pool that names its daemon threads.
 */
public class NamedThreadPool {

    /**
     * Executor
     */
    private ExecutorService executor;

    /**
     * Thread naming prefix.
     */
    private String namePrefix;

    /**
     * Thread counter.
     */
    private AtomicLong threadCounter = new AtomicLong(0);

    /**
     * Constructor.
     *
     * @param namePrefix A name prefix.
     */
    public NamedThreadPool(@NonNull String namePrefix) {
        this.namePrefix = namePrefix;

        // A cached pool creates threads as tasks arrive and reuses idle ones, so the number of
        // threads is not bounded here.
        this.executor = Executors.newCachedThreadPool(
                new ThreadFactory() {
                    @Override
                    public Thread newThread(@NonNull Runnable runnable) {
                        Thread thread = new Thread(runnable);
                        thread.setDaemon(true);
                        // The counter starts at 0 and is atomic, so names run "prefix-0",
                        // "prefix-1" and so on without duplicates even when threads are created
                        // concurrently.
                        thread.setName(namePrefix + "-" + threadCounter.getAndIncrement());

                        return thread;
                    }
                }
        );
    }

    /**
     * Returns executor.
     *
     * @return Executor
     */
    public ExecutorService getExecutor() {
        return executor;
    }
}
