/*
 * Central catalog of ErrorCode values, each pairing an integer code with a description and, for
 * the cause-carrying variants, the Throwable behind it. Fixed public constants cover common store
 * and validation outcomes. The static factory methods build a fresh ErrorCode on each call, for
 * messages that depend on a product ID, a thrown exception or a Mobill result. Many entries share
 * the same integer code, so the number alone does not say which constant or factory produced an
 * ErrorCode.
 */
package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.iap.mobill.MobillException;
import com.cynovio.android.iap.mobill.MobillResult;

import mapper.MobillCodeMapper;

public class ErrorCodes {
    public static final ErrorCode FEATURE_NOT_SUPPORTED = create(-2, "Requested feature is not supported.");
    public static final ErrorCode SERVICE_DISCONNECTED = create(-1, "Store service is not connected.");
    public static final ErrorCode SERVICE_UNAVAILABLE = create(2, "Service is unavailable.");
    public static final ErrorCode ITEM_ALREADY_OWNED = create(7, "Failure to purchase since product is already owned.");
    public static final ErrorCode OK = create(0, "Success.");
    public static final ErrorCode USER_NOT_REGISTERED = create(9, "User ID is not registered.");
    public static final ErrorCode PURCHASE_PENDING = create(10, "Purchase is pending.");

    public static final ErrorCode PURCHASE_IN_PROGRESS = create(5, "Purchase in progress.");
    public static final ErrorCode PURCHASE_NOT_PROCESSABLE = create(6, "Purchase cannot be processed.");

    /**
     * All the validation messages below reuse code 5, the same value as PURCHASE_IN_PROGRESS and
     * errorFrom, so only the description tells them apart.
     */
    public static final ErrorCode PACKAGE_NAME_EMPTY = create(5, "Package name cannot be null or empty.");
    public static final ErrorCode STORE_CODE_EMPTY = create(5, "Store code cannot be null or empty.");
    public static final ErrorCode USER_ID_EMPTY = create(5, "User ID cannot be null or empty.");
    public static final ErrorCode PRODUCT_ID_EMPTY = create(5, "Product ID cannot be null or empty.");
    public static final ErrorCode PRODUCT_TYPE_EMPTY = create(5, "Product type cannot be null or empty.");
    public static final ErrorCode PRODUCT_TITLE_EMPTY = create(5, "Product title cannot be null or empty.");
    public static final ErrorCode PRODUCT_SEQUENCE_EMPTY = create(5, "Product sequence cannot be null or empty.");
    public static final ErrorCode PRICE_CURRENCY_NULL = create(5, "Price currency code cannot be null.");
    public static final ErrorCode PAYMENT_SEQUENCE_EMPTY = create(5, "Payment sequence cannot be null or empty.");
    public static final ErrorCode ORDER_ID_EMPTY = create(5, "Order ID cannot be null or empty.");
    public static final ErrorCode ACCESS_TOKEN_EMPTY = create(5, "Access token cannot be null or empty.");
    public static final ErrorCode PURCHASE_STATUS_EMPTY = create(5, "Purchase status cannot be null or empty.");
    public static final ErrorCode UPDATE_PURCHASES_NULL = create(5, "Update purchases can't be null.");

    /**
     * Every constant and factory goes through create or createWithCause, so each call yields a new
     * ErrorCode instance.
     */
    private static ErrorCode create(int code, @NonNull String description) {
        return new ErrorCode(code, description);
    }

    private static ErrorCode createWithCause(int code, @NonNull String description, @Nullable Throwable e) {
        return new ErrorCode(code, description, e);
    }

    public static ErrorCode errorWithCause(@NonNull String description, @Nullable Throwable e) {
        return createWithCause(5, description, e);
    }

    public static ErrorCode failureWithMessage(@NonNull String description) {
        return create(6, description);
    }

    /**
     * internalErrorFrom and unexpectedErrorFrom both give code 6 with the throwable's message and
     * cause; errorFrom gives code 5 with the same message and cause.
     */
    public static ErrorCode internalErrorFrom(@NonNull Throwable e) {
        return createWithCause(6, e.getMessage(), e);
    }

    public static ErrorCode errorFrom(@NonNull Throwable e) {
        return createWithCause(5, e.getMessage(), e);
    }

    public static ErrorCode unexpectedErrorFrom(@NonNull Throwable e) {
        return createWithCause(6, e.getMessage(), e);
    }

    /**
     * The product ID alone becomes the description, with no surrounding text.
     */
    public static ErrorCode alreadyOwnedError(@NonNull String productId) {
        return create(7, productId);
    }

    /**
     * For productId "gold" the description reads Product("gold") is deactivated.; the
     * unregistered-product and unsupported-type errors share the same code 4.
     */
    public static ErrorCode productDeactivatedError(@NonNull String productId) {
        return create(4, String.format("Product(\"%s\") is deactivated.", productId));
    }

    public static ErrorCode unregisteredProductError(@NonNull String productId) {
        return create(4, "\"" + productId + "\" is the unregistered product ID.");
    }

    public static ErrorCode unsupportedProductTypeError(@NonNull String productType) {
        return create(4, String.format("Product type(\"%s\") is not supported.", productType));
    }

    /**
     * MobillCodeMapper translates the Mobill result code, and the description comes from
     * ErrorCode.describeCode of the translated code rather than from the exception message; the
     * exception is kept as the cause.
     */
    public static ErrorCode fromMobillException(@NonNull MobillException e) {
        int code = MobillCodeMapper.toResponseCode(e.getResult().getCode());

        return createWithCause(code, ErrorCode.describeCode(code), e);
    }

    /**
     * Wrapping the result in a new MobillException gives the ErrorCode a Throwable cause even when
     * no exception was thrown.
     */
    public static ErrorCode fromMobillError(@NonNull MobillResult result) {
        return fromMobillException(new MobillException(result));
    }
}
