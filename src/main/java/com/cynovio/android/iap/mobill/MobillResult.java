package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An object contains a request result code and error message. Those values would be useful when you handling error
 * case of result.
 */
public class MobillResult {

    /**
     * Every field is final, so shared instances such as those in Results can be reused.
     */
    private final int code;
    @Nullable
    private final String message;
    @Nullable
    private final Throwable cause;

    MobillResult(int code, @Nullable String message) {
        this(code, message, null);
    }

    MobillResult(int code, @Nullable String message, @Nullable Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    /**
     * Returns cause object of the result or presence of error. It may be {@code null} if does not occur exception.
     *
     * @return cause object of the result or presence of error.
     */
    @Nullable
    public Throwable getCause() {
        return cause;
    }

    /**
     * Returns result code.
     *
     * @return result code. {@code 0} means success.
     */
    public int getCode() {
        return code;
    }

    /**
     * Returns a detail message of result.
     *
     * @return result message.
     */
    @Nullable
    public String getMessage() {
        return message;
    }

    /**
     * Returns whether the communication has been failed or not.
     *
     * @return If communication failed it will returns {@code true}, otherwise returns {@code false}.
     */
    public boolean isFailure() {
        return !isSuccess();
    }

    /**
     * Returns whether the communication has succeeded or not.
     *
     * @return If communication succeeded it will returns {@code true}, otherwise returns {@code false}.
     */
    public boolean isSuccess() {
        // Only code 0 counts as success; every other value, negative ones included, is a failure.
        return code == 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "code: " + code + ", message: " + message + ", cause: " + cause;
    }

}
