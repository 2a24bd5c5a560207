package com.cynovio.android.crash;

import androidx.annotation.NonNull;

/**
 * A serializer which serialized the crash information to binary, and this is a dump data.
 *
 */
public interface CrashSerializer {
    /**
     * Serializes a throwable to an unstructured binary.
     *
     * @param throwable The throwable.
     * @return The converted binary that represents crash information.
     */
    byte[] serialize(@NonNull Throwable throwable);

}
