package com.cynovio.android.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Result of a push operation: a code (0 is success), a message and an optional cause.
 * Codes used by the flows: 101 provider token error, 102 user id not set, 104 API server error,
 * 105 token not registered, 106 unknown user tag action.
 */
public class PushResult {
    public static final int SUCCESS = 0;

    private final int code;
    @NonNull
    private final String message;
    @Nullable
    private final Throwable cause;

    public PushResult(int code, @NonNull String message) {
        this(code, message, null);
    }

    public PushResult(int code, @NonNull String message, @Nullable Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    @NonNull
    public static PushResult success() {
        return new PushResult(SUCCESS, "SUCCESS");
    }

    public int getCode() {
        return code;
    }

    @NonNull
    public String getMessage() {
        return message;
    }

    @Nullable
    public Throwable getCause() {
        return cause;
    }

    @Nullable
    public Throwable getException() {
        return cause;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public boolean isError() {
        return code != SUCCESS;
    }

    @NonNull
    @Override
    public String toString() {
        return "PushResult{code=" + code + ", message=" + message
                + (cause != null ? ", cause=" + cause : "") + "}";
    }
}
