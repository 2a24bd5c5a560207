package com.cynovio.android.push.util;

import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers of the push SDK.
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * Closes the stream, ignoring a null stream and any IOException.
     */
    public static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do
        }
    }
}
