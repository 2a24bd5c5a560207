package com.cynovio.android.push;

import androidx.annotation.Nullable;

/**
 * Failure of a push server request, with the server's (or client's) error code.
 */
public class CynoVioPushException extends Exception {
    private final int code;

    public CynoVioPushException(int code, @Nullable String message) {
        super(message);
        this.code = code;
    }

    public CynoVioPushException(int code, @Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
