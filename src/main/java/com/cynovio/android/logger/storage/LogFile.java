/*
 * Typed LogData view of ObjectsFile, so storage code reads and writes lists of log entries without
 * casts.
 */
package com.cynovio.android.logger.storage;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogData;

import java.io.File;
import java.io.IOException;
import java.util.List;

class LogFile extends ObjectsFile<LogData> {
    private static final long serialVersionUID = 1405924571445849579L;

    LogFile(@NonNull String pathname) {
        super(pathname);
    }

    LogFile(@NonNull File file) {
        super(file.getAbsolutePath());
    }

    @NonNull
    List<LogData> loadLogs() throws IOException, ClassNotFoundException {
        return getObjects();
    }

    /**
     * true appends to an existing file and false replaces its contents; a later loadLogs returns
     * the cached list that includes these logs.
     */
    void saveLogs(@NonNull List<LogData> logs, boolean shouldAppend) throws IOException, ClassNotFoundException {
        saveObjects(logs, shouldAppend);
    }
}
