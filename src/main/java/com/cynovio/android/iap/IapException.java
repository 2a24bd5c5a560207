/*
 * Checked exception that carries an IapResult. The message is the result's code and message joined
 * by a colon, so code 1 with message "failed" gives "1:failed", and the result's cause becomes the
 * exception cause.
 */
package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * <p>
 * IAP Service Exception.
 * </p>
 */
public class IapException extends Exception {
    private static final long serialVersionUID = -5986015274432632336L;

    private final IapResult mResult;

    public IapException(@NonNull IapResult result) {
        super(result.getCode() + ":" + result.getMessage(), result.getCause());
        mResult = result;
    }

    public IapException(int resultCode, @NonNull String message, @Nullable Throwable cause) {
        // Wraps the arguments in a new IapResult, so getResult works the same for every
        // constructor.
        this(new IapResult(resultCode, message, cause));
    }

    public IapException(int resultCode, @NonNull String message) {
        this(new IapResult(resultCode, message, null));
    }

    @NonNull
    public IapResult getResult() {
        return mResult;
    }
}
