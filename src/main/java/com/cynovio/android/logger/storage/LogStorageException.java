package com.cynovio.android.logger.storage;

import androidx.annotation.NonNull;

/**
 * A log storage task failed; the cause is the task's own exception.
 */
public class LogStorageException extends Exception {

    public LogStorageException(@NonNull Throwable cause) {
        super(cause);
    }
}
