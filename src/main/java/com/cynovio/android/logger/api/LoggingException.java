/*
 * Checked exception whose only state is a LoggingResult. The exception message is taken from that
 * result, and getCode and getResult read it back. Only the constructor that takes a code and a
 * message is public, so other packages can create failures but cannot attach a cause.
 */
package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Checked exception for logging failure.
 */
public class LoggingException extends Exception {
    private static final long serialVersionUID = -2188994403873386696L;

    @NonNull
    private final LoggingResult mResult;

    /**
     * DefaultLogSender uses this one to keep the underlying client or JSON exception as the cause.
     */
    LoggingException(int code, @Nullable String message, @Nullable Throwable cause) {
        this(new LoggingResult(code, message), cause);
    }

    LoggingException(@NonNull LoggingResult result) {
        this(result, null);
    }

    LoggingException(@NonNull LoggingResult result, @Nullable Throwable cause) {
        super(result.getMessage(), cause);

        mResult = result;
    }

    public LoggingException(int code, @Nullable String message) {
        this(new LoggingResult(code, message));
    }

    /**
     * Returns result code.
     *
     * @return result code
     */
    public int getCode() {
        return mResult.getCode();
    }

    /**
     * Returns {@link LoggingResult}.
     *
     * @return {@link LoggingResult}
     */
    @NonNull
    public LoggingResult getResult() {
        return mResult;
    }

}
