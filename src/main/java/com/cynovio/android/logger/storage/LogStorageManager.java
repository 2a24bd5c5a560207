package com.cynovio.android.logger.storage;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.cynovio.android.logger.LogBatch;
import com.pridalio.android.logger.LegacyStorageMigration;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * manages low-level logger storages.
 */
public final class LogStorageManager {
    /**
     * Example: "<filesDir>/cynovio/logger/<appKey>". Each app key gets its own directory and its
     * own FileLogStorage.
     */
    private static final String PATH_FORMAT = "%1$s/cynovio/logger/%2$s";

    @NonNull
    private final Map<String, LogStorage> storages = new ConcurrentHashMap<>();
    @NonNull
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private LogStorageManager() {
    }

    /**
     * Returns a singleton {@link LogStorageManager} instance.
     *
     * @return a {@link LogStorageManager} instance.
     */
    @NonNull
    public static LogStorageManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Builds the storage path with a given log app key.
     *
     * @param context the app context.
     * @param appKey  the app key.
     * @return the built storage path.
     */
    @NonNull
    private static String buildStoragePath(@NonNull Context context, @NonNull String appKey) {
        return String.format(PATH_FORMAT,
                context.getFilesDir().getAbsolutePath(), appKey);
    }

    /**
     * Gets the storage from the storage holder with a given log app key.
     * If no such storage exists, create one.
     * This method can be blocked, so use in worker thread.
     *
     * @param context the app context.
     * @param appKey  the app key.
     * @return a storage with a given log app key.
     */
    @NonNull
    @WorkerThread
    private synchronized LogStorage getStorage(@NonNull Context context, @NonNull String appKey) {
        // Creates at most one storage per app key for this manager. The method is synchronized so
        // two callers cannot both build one.
        LogStorage logStorage = null;

        if (storages.containsKey(appKey)) {
            logStorage = storages.get(appKey);
        }

        if (logStorage == null) {
            // Migration for old logger.
            LegacyStorageMigration.migrate(context, appKey);
            logStorage = new FileLogStorage(buildStoragePath(context, appKey));
            storages.put(appKey, logStorage);
        }

        return logStorage;
    }

    /**
     * Deletes the log batch from storage.
     * After deletion, the callback will be triggered with the deleted status.
     *
     * @param context  the app context.
     * @param appKey   the app key.
     * @param logBatch the log batch.
     * @param callback that wants to get the result of deletion.
     */
    public void deleteAsync(@NonNull final Context context,
                            @NonNull final String appKey,
                            @NonNull final LogBatch logBatch,
                            @NonNull final DeleteCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean deleted = getStorage(context, appKey).remove(logBatch);
                callback.onDeleted(deleted);
            }
        });
    }

    /**
     * Saves the log batch to storage.
     * After saving, the callback will be triggered with the error, if any.
     *
     * @param context  the app context.
     * @param appKey   the app key.
     * @param logBatch the log batch.
     * @param callback that wants to get the result of saving.
     */
    public void saveAsync(@NonNull final Context context,
                          @NonNull final String appKey,
                          @NonNull final LogBatch logBatch,
                          @NonNull final SaveCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LogStorage storage = getStorage(context, appKey);
                    storage.save(logBatch);
                    // A null error means the save succeeded.
                    callback.onSaved(null);
                } catch (Exception e) {
                    callback.onSaved(e);
                }
            }
        });
    }

    /**
     * Gets the first log batch from storage.
     * After polling, the callback will be triggered with the log batch or the error.
     *
     * @param context  the app context.
     * @param appKey   the app key.
     * @param callback that wants to get the result of polling.
     */
    public void pollAsync(@NonNull final Context context,
                          @NonNull final String appKey,
                          @NonNull final PollCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LogStorage storage = getStorage(context, appKey);
                    LogBatch logBatch = storage.poll();
                    // A null batch with a null error means the storage had nothing to return.
                    callback.onPolled(logBatch, null);
                } catch (Exception e) {
                    callback.onPolled(null, e);
                }
            }
        });
    }

    /**
     * Deletes the log batch from storage.
     * This method can be blocked, so use in worker thread.
     *
     * @param context  the app context.
     * @param appKey   the app key.
     * @param logBatch the log batch.
     * @return true if successfully removed.
     * @throws InterruptedException the current thread was interrupted
     *                              while waiting.
     * @throws LogStorageException  The computation threw an exception.
     */
    @WorkerThread
    public boolean deleteBlocking(@NonNull final Context context,
                                  @NonNull final String appKey,
                                  @NonNull final LogBatch logBatch)
            throws InterruptedException, LogStorageException {

        // Submitted to the same single worker thread as the async calls, so it runs only after any
        // tasks already queued.
        Future<Boolean> result = executor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return getStorage(context, appKey).remove(logBatch);
            }
        });

        // Blocks the caller until the worker thread has run this task. Exceptions from the task
        // arrive wrapped in ExecutionException and are rethrown as LogStorageException.
        try {
            return result.get();
        } catch (ExecutionException e) {
            throw new LogStorageException(e);
        }
    }

    /**
     * Saves the log batch to storage.
     * This method can be blocked, so use in worker thread.
     *
     * @param context  the app context.
     * @param appKey   the app key.
     * @param logBatch the log batch.
     * @throws InterruptedException the current thread was interrupted
     *                              while waiting.
     * @throws LogStorageException  The computation threw an exception.
     */
    @WorkerThread
    public void saveBlocking(@NonNull final Context context,
                             @NonNull final String appKey,
                             @NonNull final LogBatch logBatch)
            throws InterruptedException, LogStorageException {
        Future<Void> result = executor.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                LogStorage storage = getStorage(context, appKey);
                storage.save(logBatch);
                return null;
            }
        });

        try {
            // Waits for the save to finish, so a failed save surfaces here as an exception.
            result.get();
        } catch (ExecutionException e) {
            throw new LogStorageException(e);
        }
    }

    /**
     * Gets the first log batch from storage.
     * This method can be blocked, so use in worker thread.
     *
     * @param context the app context.
     * @param appKey  the app key.
     * @return the first log batch.
     * @throws InterruptedException the current thread was interrupted
     *                              while waiting.
     * @throws LogStorageException  The computation threw an exception.
     */
    @Nullable
    @WorkerThread
    public LogBatch pollBlocking(@NonNull final Context context,
                                 @NonNull final String appKey)
            throws InterruptedException, LogStorageException {

        Future<LogBatch> result = executor.submit(new Callable<LogBatch>() {
            @Override
            public LogBatch call() throws Exception {
                return getStorage(context, appKey).poll();
            }
        });

        try {
            // Returns null when nothing is stored.
            return result.get();
        } catch (ExecutionException e) {
            throw new LogStorageException(e);
        }
    }

    private static class SingletonHolder {
        /**
         * Holder idiom: the instance is created on the first getInstance call, and class
         * initialization ensures a single instance across threads.
         */
        private static final LogStorageManager INSTANCE = new LogStorageManager();
    }

    /**
     * Represents the result of deleting the log batch.
     */
    public interface DeleteCallback {
        /**
         * Called when the log batch is deleted.
         *
         * @param deleted true if deleted successfully, false otherwise.
         */
        void onDeleted(boolean deleted);
    }

    /**
     * Represents the result of saving the log batch.
     */
    public interface SaveCallback {
        /**
         * Called when the log batch is saved.
         *
         * @param error the error if any.
         */
        void onSaved(@Nullable Exception error);
    }

    /**
     * Represent the result of polling the log batch.
     */
    public interface PollCallback {
        /**
         * Called when the log batch is polled.
         *
         * @param logBatch the polled log batch.
         * @param error    the error if any.
         */
        void onPolled(@Nullable LogBatch logBatch, @Nullable Exception error);
    }
}
