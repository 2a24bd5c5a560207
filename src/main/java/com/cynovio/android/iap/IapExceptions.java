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
    public static final IapException INVALID_ARGUMENT = fromErrorCode(IapResults.SERVICE_UNAVAILABLE);
    public static final IapException UNKNOWN = fromErrorCode(IapResults.ITEM_ALREADY_OWNED);
    public static final IapException NOT_INITIALIZED = fromErrorCode(IapResults.USER_NOT_REGISTERED);
    public static final IapException NETWORK_UNAVAILABLE = fromErrorCode(IapResults.PURCHASE_PENDING);
    public static final IapException BILLING_UNAVAILABLE = fromErrorCode(IapResults.PURCHASE_IN_PROGRESS);
    public static final IapException SERVICE_DISCONNECTED = fromErrorCode(IapResults.PURCHASE_NOT_PROCESSABLE);
    public static final IapException PURCHASE_FAILED = fromErrorCode(IapResults.PACKAGE_NAME_EMPTY);
    public static final IapException PURCHASE_CANCELLED = fromErrorCode(IapResults.STORE_CODE_EMPTY);
    public static final IapException ITEM_ALREADY_OWNED = fromErrorCode(IapResults.USER_ID_EMPTY);
    public static final IapException EMPTY_PRODUCT_SEQUENCE = fromErrorCode(IapResults.PRODUCT_ID_EMPTY);
    public static final IapException EMPTY_PRODUCT_TITLE = fromErrorCode(IapResults.PRODUCT_TYPE_EMPTY);
    public static final IapException EMPTY_PRODUCT_ID = fromErrorCode(IapResults.PRODUCT_TITLE_EMPTY);
    public static final IapException EMPTY_PRODUCT_TYPE = fromErrorCode(IapResults.PRODUCT_SEQUENCE_EMPTY);
    public static final IapException EMPTY_TOKEN = fromErrorCode(IapResults.PRICE_CURRENCY_CODE_NULL);
    public static final IapException EMPTY_STORE_CODE = fromErrorCode(IapResults.PAYMENT_SEQUENCE_EMPTY);
    public static final IapException EMPTY_APP_KEY = fromErrorCode(IapResults.ORDER_ID_EMPTY);
    public static final IapException PRICE_INVALID = fromErrorCode(IapResults.ACCESS_TOKEN_EMPTY);
    public static final IapException RESPONSE_PARSE_ERROR = fromErrorCode(IapResults.PURCHASE_STATUS_EMPTY);
    public static final IapException SERVER_ERROR = fromErrorCode(IapResults.UPDATE_PURCHASES_NULL);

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
        return fromErrorCode(IapResults.developerError(message, cause));
    }

    /**
     * 주어진 메시지 파라미터를 이용하여 IapException 인스턴스를 생성한다.
     *
     * @param message 에러 메시지
     * @return 생성한 IapException 인스턴스
     */
    @NonNull
    public static IapException fromErrorMessage(@NonNull String message) {
        return fromErrorCode(IapResults.fatalError(message));
    }

    /**
     * 주어진 ErrorCode 인스턴스를 이용하여 IapException 인스턴스를 생성한다.
     *
     * @param errorCode ErrorCode 인스턴스
     * @return 생성한 IapException 인스턴스
     */
    @NonNull
    public static IapException fromErrorCode(@NonNull IapResult errorCode) {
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
        return fromErrorCode(IapResults.fromMobillException(exception));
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
        return fromErrorCode(IapResults.fatalFromThrowable(throwable));
    }

    /**
     * 주어진 Throwable 인스턴스를 이용하여 IapException 인스턴스를 생성한다.
     *
     * @param throwable Throwable 인스턴스
     * @return 생성한 IapException 인스턴스
     */
    @NonNull
    public static IapException fromBillingThrowable(@NonNull Throwable throwable) {
        return fromErrorCode(IapResults.developerErrorFromThrowable(throwable));
    }

    /**
     * 주어진 Throwable 인스턴스를 이용하여 IapException 인스턴스를 생성한다.
     *
     * @param throwable Throwable 인스턴스
     * @return 생성한 IapException 인스턴스
     */
    @NonNull
    public static IapException fromServiceThrowable(@NonNull Throwable throwable) {
        return fromErrorCode(IapResults.fatalFromException(throwable));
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
        return fromErrorCode(IapResults.itemAlreadyOwned(message));
    }

    /**
     * 주어진 메시지로부터 IapException 인스턴스를 생성한다.
     *
     * @param message 에러 메시지
     * @return 생성한 IapException 인스턴스
     */
    @NonNull
    public static IapException fromStoreError(@NonNull String message) {
        return fromErrorCode(IapResults.productDeactivated(message));
    }

    /**
     * 주어진 메시지로부터 IapException 인스턴스를 생성한다.
     *
     * @param message 에러 메시지
     * @return 생성한 IapException 인스턴스
     */
    @NonNull
    public static IapException fromProductError(@NonNull String message) {
        return fromErrorCode(IapResults.unregisteredProductId(message));
    }

    /**
     * 주어진 메시지로부터 IapException 인스턴스를 생성한다.
     *
     * @param message 에러 메시지
     * @return 생성한 IapException 인스턴스
     */
    @NonNull
    public static IapException fromPurchaseError(@NonNull String message) {
        return fromErrorCode(IapResults.unsupportedProductType(message));
    }
}
