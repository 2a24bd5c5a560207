/*
 * Carries an IapResult's code, message and cause together with an optional IapPurchase. Every
 * constructor funnels into the four-argument one and fills any absent piece with null.
 */
package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * IapPurchase 객체를 포함할 수 있는 결과 객체.
 */
public class IapPurchaseException extends IapResult {
    /**
     * Null when built through the result-only, exception-only or three-argument cause
     * constructors.
     */
    @Nullable
    private final IapPurchase purchase;

    IapPurchaseException(int code, @NonNull String message, @Nullable Throwable cause, @Nullable IapPurchase purchase) {
        super(code, message, cause);
        this.purchase = purchase;
    }

    @Nullable
    public IapPurchase getPurchase() {
        return purchase;
    }

    IapPurchaseException(int code, @NonNull String message, @Nullable Throwable cause) {
        this(code, message, cause, null);
    }

    public IapPurchaseException(int code, @NonNull String message, @Nullable IapPurchase purchase) {
        this(code, message, null, purchase);
    }

    public IapPurchaseException(@NonNull IapResult result, @Nullable IapPurchase iapPurchase) {
        this(result.getCode(), result.getMessage(), result.getCause(), iapPurchase);
    }

    public IapPurchaseException(@NonNull IapResult result) {
        this(result, null);
    }

    /**
     * Only the exception's result is kept, so getPurchase returns null for objects built here.
     */
    public IapPurchaseException(@NonNull IapException exception) {
        this(exception.getResult());
    }
}
