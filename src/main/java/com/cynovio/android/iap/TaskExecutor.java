/*
 * Runs CallableTasks on an ExecutorService, by default a single thread, so tasks run one at a time
 * in submission order. execute reports through a callback, while submit hands back a Future.
 */
package com.cynovio.android.iap;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import java.util.function.BiConsumer;

public class TaskExecutor {
    private final ExecutorService executor;

    TaskExecutor(@NonNull ExecutorService executor) {
        this.executor = executor;
    }

    public TaskExecutor() {
        this(Executors.newSingleThreadExecutor());
    }

    /**
     * The callback runs on the executor thread, not on the caller's thread.
     */
    public <T> void execute(@NonNull CallableTask<T> task, @NonNull BiConsumer<IapResult, T> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.deliverResult(callback);
            }
        });
    }

    public void shutdown() {
        executor.shutdown();
    }

    public List<Runnable> shutdownNow() {
        return executor.shutdownNow();
    }

    /**
     * No callback is involved; an IapException from call surfaces as the cause of the
     * ExecutionException thrown by Future.get.
     */
    public <T> Future<T> submit(@NonNull CallableTask<T> task) {
        return executor.submit(task);
    }
}
