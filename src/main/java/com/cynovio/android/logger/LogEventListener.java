/*
 * Callback interface reporting what happened to a Log2 entry: success, save, an error with its
 * exception, or a LogFilter.
 */
package com.cynovio.android.logger;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.filter.LogFilter;

public interface LogEventListener {
    void onSuccess(@NonNull Log2 log2);

    void onSave(@NonNull Log2 log2);

    void onError(@NonNull Log2 log2, @NonNull Exception e);

    void onFilter(@NonNull Log2 log2, @NonNull LogFilter method);
}
