package com.cynovio.android.crash;

import androidx.annotation.NonNull;

/**
 * The crash dump formatter.
 */
public interface CrashDumpFormatter {

    /**
     * Gets the crash dump data in bytes.
     */
    byte[] format(@NonNull Throwable throwable);
}
