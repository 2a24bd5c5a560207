package com.cynovio.android.logger.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.logger.LogBatch;

/**
 * This interface defines logger storage.
 */
public interface LogStorage {
    /**
     * Deletes the log batch from storage.
     * This method can be blocked, so use in worker thread.
     *
     * @param logBatch the log batch.
     * @return true if successfully removed.
     */
    boolean remove(@NonNull LogBatch logBatch);

    /**
     * Gets the first log batch from storage.
     * This method can be blocked, so use in worker thread.
     *
     * @return the first log batch.
     * @throws Exception danger exception has occurred.
     */
    @Nullable
    LogBatch poll() throws Exception;

    /**
     * Saves the log batch to storage.
     * This method can be blocked, so use in worker thread.
     *
     * @param logBatch the log batch.
     * @throws Exception danger exception has occurred.
     */
    void save(@NonNull LogBatch logBatch) throws Exception;


    /**
     * Returns the total number of log batches stored in storage.
     *
     * @return The size of stored logs.
     */
    int size();
}
