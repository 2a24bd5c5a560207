/*
 * Callback interface with one method per outcome for a LogRecord: saved, sent successfully, failed
 * with an exception, or filtered by a LogFilter2.
 */
package com.cynovio.android.logger;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.filter.LogFilter2;

/**
 * The listener interface for receiving log send events.
 */
public interface LogSendListener {
    void onSave(@NonNull LogRecord logRecord);

    void onSuccess(@NonNull LogRecord logRecord);

    void onError(@NonNull LogRecord logRecord, @NonNull Exception exception);

    void onFilter(@NonNull LogRecord logRecord, @NonNull LogFilter2 logFilter);
}
