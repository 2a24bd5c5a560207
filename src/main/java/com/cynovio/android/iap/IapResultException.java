/*
 * Extends IapResult with an optional IapPurchase, so a failed operation can report its code,
 * message and cause together with the purchase it concerned. Every constructor funnels into the
 * four-argument one. The two constructors that take a raw cause are package-private.
 */
package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class IapResultException extends IapResult {
    @Nullable
    private final IapPurchase purchase;

    IapResultException(int code, @NonNull String message, @Nullable Throwable cause, @Nullable IapPurchase purchase) {
        super(code, message, cause);

        this.purchase = purchase;
    }

    @Nullable
    public IapPurchase getPurchase() {
        return purchase;
    }

    IapResultException(int code, @NonNull String message, @Nullable Throwable cause) {
        this(code, message, cause, null);
    }

    public IapResultException(int code, @NonNull String message, @Nullable IapPurchase purchase) {
        this(code, message, null, purchase);
    }

    public IapResultException(@NonNull IapResult errorCode, @Nullable IapPurchase purchase) {
        this(errorCode.getCode(), errorCode.getMessage(), errorCode.getCause(), purchase);
    }

    public IapResultException(@NonNull IapResult errorCode) {
        this(errorCode, null);
    }

    /**
     * Takes only the IapResult held by the exception; the exception itself is not kept as the
     * cause.
     */
    public IapResultException(@NonNull IapException exception) {
        this(exception.getResult());
    }
}
