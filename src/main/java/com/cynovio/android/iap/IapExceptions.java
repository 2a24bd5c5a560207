package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.iap.mobill.MobillException;

/**
 * {@link IapException IapException} 을 만들어내기 위한 유틸리티 클래스이다.<br>
 * 미리 만들어진 {@linkplain #INVALID_ARGUMENT INVALID_ARGUMENT}, {@linkplain #UNKNOWN UNKNOWN} 등의 에러 상수를 가지고 있다.
 *
 * @see IapException
 */
public class IapExceptions {

    /**
     * Each constant is one shared instance created when the class loads. Its stack trace is
     * captured then, at class initialisation, not at each later throw.
     */
    public static final IapException INVALID_ARGUMENT = fromErrorCode(ErrorCodes.SERVICE_UNAVAILABLE);
    public static final IapException UNKNOWN = fromErrorCode(ErrorCodes.ITEM_ALREADY_OWNED);
    public static final IapException NOT_INITIALIZED = fromErrorCode(ErrorCodes.USER_NOT_REGISTERED);
    public static final IapException NETWORK_UNAVAILABLE = fromErrorCode(ErrorCodes.PURCHASE_PENDING);
    public static final IapException BILLING_UNAVAILABLE = fromErrorCode(ErrorCodes.PURCHASE_IN_PROGRESS);
    public static final IapException SERVICE_DISCONNECTED = fromErrorCode(ErrorCodes.PURCHASE_NOT_PROCESSABLE);
    public static final IapException PURCHASE_FAILED = fromErrorCode(ErrorCodes.PACKAGE_NAME_EMPTY);
    public static final IapException PURCHASE_CANCELLED = fromErrorCode(ErrorCodes.STORE_CODE_EMPTY);
    public static final IapException ITEM_ALREADY_OWNED = fromErrorCode(ErrorCodes.USER_ID_EMPTY);
    public static final IapException EMPTY_PRODUCT_SEQUENCE = fromErrorCode(ErrorCodes.PRODUCT_ID_EMPTY);
    public static final IapException EMPTY_PRODUCT_TITLE = fromErrorCode(ErrorCodes.PRODUCT_TYPE_EMPTY);
    public static final IapException EMPTY_PRODUCT_ID = fromErrorCode(ErrorCodes.PRODUCT_TITLE_EMPTY);
    public static final IapException EMPTY_PRODUCT_TYPE = fromErrorCode(ErrorCodes.PRODUCT_SEQUENCE_EMPTY);
    public static final IapException EMPTY_TOKEN = fromErrorCode(ErrorCodes.PRICE_CURRENCY_NULL);
    public static final IapException EMPTY_STORE_CODE = fromErrorCode(ErrorCodes.PAYMENT_SEQUENCE_EMPTY);
    public static final IapException EMPTY_APP_KEY = fromErrorCode(ErrorCodes.ORDER_ID_EMPTY);
    public static final IapException PRICE_INVALID = fromErrorCode(ErrorCodes.ACCESS_TOKEN_EMPTY);
    public static final IapException RESPONSE_PARSE_ERROR = fromErrorCode(ErrorCodes.PURCHASE_STATUS_EMPTY);
    public static final IapException SERVER_ERROR = fromErrorCode(ErrorCodes.UPDATE_PURCHASES_NULL);

    /**
     * 주어진 메시지 파라미터를 이용하여 IapException 인스턴스를 생성한다.
     *
     * @param message 에러 메시지
     * @return 생성한 IapException 인스턴스
     */
    @NonNull
    public static IapException fromMessage(@NonNull String message) {
        // This passes a null cause and otherwise behaves the same as fromMessageAndCause.
        return fromMessageAndCause(message, null);
    }

    /**
     * 주어진 메시지와 원인을 이용하여 IapException 인스턴스를 생성한다.
     *
     * @param message 에러 메시지
     * @param cause   원인
     * @return 생성한 IapException 인스턴스
     */
    @NonNull
    public static IapException fromMessageAndCause(@NonNull String message, @Nullable Throwable cause) {
        // The message and the optional cause are turned into an ErrorCode first. Every factory
        // below ends in fromErrorCode.
        return fromErrorCode(ErrorCodes.errorWithCause(message, cause));
    }

    /**
     * 주어진 메시지 파라미터를 이용하여 IapException 인스턴스를 생성한다.
     *
     * @param message 에러 메시지
     * @return 생성한 IapException 인스턴스
     */
    @NonNull
    public static IapException fromErrorMessage(@NonNull String message) {
        return fromErrorCode(ErrorCodes.failureWithMessage(message));
    }

    /**
     * 주어진 ErrorCode 인스턴스를 이용하여 IapException 인스턴스를 생성한다.
     *
     * @param errorCode ErrorCode 인스턴스
     * @return 생성한 IapException 인스턴스
     */
    @NonNull
    public static IapException fromErrorCode(@NonNull ErrorCode errorCode) {
        // Only this method constructs IapException. The others differ only in which ErrorCodes
        // factory builds the code.
        return new IapException(errorCode);
    }

    /**
     * 주어진 MobillException 인스턴스를 이용하여 IapException 인스턴스를 생성한다.
     *
     * @param exception MobillException 인스턴스
     * @return 생성한 IapException 인스턴스
     */
    @NonNull
    public static IapException fromMobillException(@NonNull MobillException exception) {
        // Converts the Mobill-side error into an ErrorCode, so callers only deal with
        // IapException.
        return fromErrorCode(ErrorCodes.fromMobillException(exception));
    }

    /**
     * 주어진 Throwable 인스턴스를 이용하여 IapException 인스턴스를 생성한다.
     *
     * @param throwable Throwable 인스턴스
     * @return 생성한 IapException 인스턴스
     */
    @NonNull
    public static IapException fromThrowable(@NonNull Throwable throwable) {
        // The fromThrowable, fromBillingThrowable and fromServiceThrowable methods take the same
        // input. They differ only in which ErrorCodes factory wraps the throwable.
        return fromErrorCode(ErrorCodes.internalErrorFrom(throwable));
    }

    /**
     * 주어진 Throwable 인스턴스를 이용하여 IapException 인스턴스를 생성한다.
     *
     * @param throwable Throwable 인스턴스
     * @return 생성한 IapException 인스턴스
     */
    @NonNull
    public static IapException fromBillingThrowable(@NonNull Throwable throwable) {
        return fromErrorCode(ErrorCodes.errorFrom(throwable));
    }

    /**
     * 주어진 Throwable 인스턴스를 이용하여 IapException 인스턴스를 생성한다.
     *
     * @param throwable Throwable 인스턴스
     * @return 생성한 IapException 인스턴스
     */
    @NonNull
    public static IapException fromServiceThrowable(@NonNull Throwable throwable) {
        return fromErrorCode(ErrorCodes.unexpectedErrorFrom(throwable));
    }

    /**
     * 주어진 메시지로부터 IapException 인스턴스를 생성한다.
     *
     * @param message 에러 메시지
     * @return 생성한 IapException 인스턴스
     */
    @NonNull
    public static IapException fromParseError(@NonNull String message) {
        // Each message-only factory from here down picks a fixed ErrorCodes constructor. The
        // message is the only variable part.
        return fromErrorCode(ErrorCodes.alreadyOwnedError(message));
    }

    /**
     * 주어진 메시지로부터 IapException 인스턴스를 생성한다.
     *
     * @param message 에러 메시지
     * @return 생성한 IapException 인스턴스
     */
    @NonNull
    public static IapException fromStoreError(@NonNull String message) {
        return fromErrorCode(ErrorCodes.productDeactivatedError(message));
    }

    /**
     * 주어진 메시지로부터 IapException 인스턴스를 생성한다.
     *
     * @param message 에러 메시지
     * @return 생성한 IapException 인스턴스
     */
    @NonNull
    public static IapException fromProductError(@NonNull String message) {
        return fromErrorCode(ErrorCodes.unregisteredProductError(message));
    }

    /**
     * 주어진 메시지로부터 IapException 인스턴스를 생성한다.
     *
     * @param message 에러 메시지
     * @return 생성한 IapException 인스턴스
     */
    @NonNull
    public static IapException fromPurchaseError(@NonNull String message) {
        return fromErrorCode(ErrorCodes.unsupportedProductTypeError(message));
    }
}
