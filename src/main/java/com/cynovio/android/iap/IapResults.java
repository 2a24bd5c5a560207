package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.iap.mobill.MobillException;
import errors.ErrorCodeMapper;
import com.cynovio.android.iap.mobill.MobillResult;

/**
 * 인앱 결제 연동 과정에서 발생할 수 있는 정상 및 오류에 대한 결과를 생성하는 클래스입니다.
 */
public class IapResults {
    /**
     * 요청한 기능을 지원하지 않음.
     */
    public static final IapResult FEATURE_NOT_SUPPORTED = createResult(-2, "Requested feature is not supported.");
    /**
     * 서비스가 연결되지 않음.
     */
    public static final IapResult SERVICE_DISCONNECTED = createResult(-1, "Store service is not connected.");
    /**
     * 서비스를 사용할 수 없음.
     */
    public static final IapResult SERVICE_UNAVAILABLE = createResult(2, "Service is unavailable.");
    /**
     * 이미 구매한 상품으로 재구매할 수 없음.
     */
    public static final IapResult ITEM_ALREADY_OWNED = createResult(7, "Failure to purchase since product is already owned.");

    /**
     * This is the shared success instance. IapTask passes this same object to every successful
     * callback, which is possible because IapResult cannot be changed.
     */
    public static final IapResult SUCCESS = createResult(0, "Success.");
    public static final IapResult USER_NOT_REGISTERED = createResult(9, "User ID is not registered.");
    public static final IapResult PURCHASE_PENDING = createResult(10, "Purchase is pending.");
    /**
     * 구매 진행 중.
     */
    public static final IapResult PURCHASE_IN_PROGRESS = createResult(5, "Purchase in progress.");
    /**
     * 구매 처리 불가능.
     */
    public static final IapResult PURCHASE_NOT_PROCESSABLE = createResult(6, "Purchase cannot be processed.");
    /**
     * 애플리케이션 패키지 정보가 NULL 또는 공백.
     */
    public static final IapResult PACKAGE_NAME_EMPTY = createResult(IapResult.DEVELOPER_ERROR, IapErrorMessages.MSG_PACKAGE_NAME_EMPTY);
    /**
     * 스토어 코드 정보가 NULL 또는 공백.
     */
    public static final IapResult STORE_CODE_EMPTY = createResult(IapResult.DEVELOPER_ERROR, IapErrorMessages.MSG_STORE_CODE_EMPTY);
    /**
     * 사용자 ID 정보가 NULL 또는 공백.
     */
    public static final IapResult USER_ID_EMPTY = createResult(IapResult.DEVELOPER_ERROR, IapErrorMessages.MSG_USER_ID_EMPTY);
    /**
     * 상품 ID 정보가 NULL 또는 공백.
     */
    public static final IapResult PRODUCT_ID_EMPTY = createResult(IapResult.DEVELOPER_ERROR, IapErrorMessages.MSG_PRODUCT_ID_EMPTY);
    /**
     * 상품 타입 정보가 NULL 또는 공백.
     */
    public static final IapResult PRODUCT_TYPE_EMPTY = createResult(IapResult.DEVELOPER_ERROR, IapErrorMessages.MSG_PRODUCT_TYPE_EMPTY);
    /**
     * 상품 이름 정보가 NULL 또는 공백.
     */
    public static final IapResult PRODUCT_TITLE_EMPTY = createResult(IapResult.DEVELOPER_ERROR, IapErrorMessages.MSG_PRODUCT_TITLE_EMPTY);
    /**
     * 상품 접근 정보가 NULL 또는 공백.
     */
    public static final IapResult PRODUCT_SEQUENCE_EMPTY = createResult(IapResult.DEVELOPER_ERROR, IapErrorMessages.MSG_PRODUCT_SEQUENCE_EMPTY);
    /**
     * 결제 통화 정보가 NULL.
     */
    public static final IapResult PRICE_CURRENCY_CODE_NULL = createResult(IapResult.DEVELOPER_ERROR, IapErrorMessages.MSG_PRICE_CURRENCY_CODE_NULL);
    /**
     * 구매 접근 정보가 NULL 또는 공백.
     */
    public static final IapResult PAYMENT_SEQUENCE_EMPTY = createResult(IapResult.DEVELOPER_ERROR, IapErrorMessages.MSG_PAYMENT_SEQUENCE_EMPTY);
    /**
     * 구매 주문 번호 정보가 NULL 또는 공백.
     */
    public static final IapResult ORDER_ID_EMPTY = createResult(IapResult.DEVELOPER_ERROR, IapErrorMessages.MSG_ORDER_ID_EMPTY);
    /**
     * 인증 토큰 정보가 NULL 또는 공백.
     */
    public static final IapResult ACCESS_TOKEN_EMPTY = createResult(IapResult.DEVELOPER_ERROR, IapErrorMessages.MSG_ACCESS_TOKEN_EMPTY);
    /**
     * 구매 상태 정보가 NULL 또는 공백.
     */
    public static final IapResult PURCHASE_STATUS_EMPTY = createResult(IapResult.DEVELOPER_ERROR, IapErrorMessages.MSG_PURCHASE_STATUS_EMPTY);
    /**
     * 인앱 구매 갱신 정보가 NULL.
     */
    public static final IapResult UPDATE_PURCHASES_NULL = createResult(IapResult.DEVELOPER_ERROR, IapErrorMessages.MSG_UPDATE_PURCHASES_NULL);

    /**
     * 개발자 오류에 대한 결과를 생성합니다.
     *
     * @return code가 {@link IapResult#DEVELOPER_ERROR} 인 결과.
     */
    public static IapResult developerError(@NonNull String message, @Nullable Throwable streamError) {
        // streamError may be null, which gives a result with no cause.
        return createResultWithCause(IapResult.DEVELOPER_ERROR, message, streamError);
    }

    /**
     * 치명적인 오류에 대한 결과를 생성합니다.
     *
     * @return code가 {@link IapResult#FATAL_ERROR} 인 결과.
     */
    public static IapResult fatalError(@NonNull String message) {
        return createResult(IapResult.FATAL_ERROR, message);
    }

    /**
     * 예외 객체로 인해 발생한 치명적인 오류에 대한 결과를 생성합니다.
     *
     * @param throwable 치명적인 오류를 발생시킨 예외 객체.
     * @return code가 {@link com.cynovio.android.iap.IapResult#FATAL_ERROR} 인 결과.
     */
    public static IapResult fatalFromThrowable(@NonNull Throwable throwable) {
        // The message is taken from throwable.getMessage(). The throwable itself is kept as the
        // cause, so callers can inspect it through getCause.
        return createResultWithCause(IapResult.FATAL_ERROR, throwable.getMessage(), throwable);
    }

    /**
     * 예외 객체로 인해 발생한 개발자 오류에 대한 결과를 생성합니다.
     *
     * @param throwable 개발자 오류를 발생시킨 예외 객체.
     * @return code가 {@link com.cynovio.android.iap.IapResult#DEVELOPER_ERROR} 인 결과.
     */
    public static IapResult developerErrorFromThrowable(@NonNull Throwable throwable) {
        // Same shape as fatalFromThrowable, but with DEVELOPER_ERROR as the code.
        return createResultWithCause(IapResult.DEVELOPER_ERROR, throwable.getMessage(), throwable);
    }

    /**
     * 예외 객체로 인해 발생한 치명적인 오류에 대한 결과를 생성합니다.
     *
     * @param throwable 치명적인 오류를 발생시킨 예외 객체.
     * @return code가 {@link com.cynovio.android.iap.IapResult#FATAL_ERROR} 인 결과.
     */
    public static IapResult fatalFromException(@NonNull Throwable throwable) {
        // Produces the same code, message and cause as fatalFromThrowable.
        return createResultWithCause(IapResult.FATAL_ERROR, throwable.getMessage(), throwable);
    }

    /**
     * 이미 구매한 아이템에 대한 결과를 생성합니다.
     *
     * @return code가 {@link IapResult#ITEM_ALREADY_OWNED} 인 결과.
     */
    public static IapResult itemAlreadyOwned(@NonNull String message) {
        return createResult(IapResult.ITEM_ALREADY_OWNED, message);
    }

    /**
     * 상품사용 정지 상태에 대한 결과를 생성합니다.
     *
     * @param productId 상품 Id.
     * @return code가 {@link IapResult#PRODUCT_UNAVAILABLE} 인 결과.
     */
    public static IapResult productDeactivated(@NonNull String productId) {
        // For example, productId "gem_100" gives the message Product("gem_100") is deactivated.
        String message = String.format("Product(\"%s\") is deactivated.", productId);
        return createResult(IapResult.PRODUCT_UNAVAILABLE, message);
    }

    /**
     * 미등록 상품 ID에 대한 결과를 생성합니다.
     *
     * @param productId 상품 Id.
     * @return code가 {@link IapResult#PRODUCT_UNAVAILABLE} 인 결과.
     */
    public static IapResult unregisteredProductId(@NonNull String productId) {
        // For example, productId "gem_100" gives the message "gem_100" is the unregistered product
        // ID.
        String message = "\"" + productId + "\" is the unregistered product ID.";
        return createResult(IapResult.PRODUCT_UNAVAILABLE, message);
    }

    /**
     * 지원하지 않는 상품 타입에 대한 결과를 생성합니다.
     *
     * @param productType 상품 타입.
     * @return code가 {@link IapResult#PRODUCT_UNAVAILABLE} 인 결과.
     */
    public static IapResult unsupportedProductType(@NonNull String productType) {
        // For example, productType "SUBS" gives the message Product type("SUBS") is not supported.
        String message = String.format("Product type(\"%s\") is not supported.", productType);
        return createResult(IapResult.PRODUCT_UNAVAILABLE, message);
    }

    /**
     * Mobill SDK 예외에 대한 결과를 생성합니다.
     *
     * @param mobillException Mobill SDK 예외 객체.
     * @return Mobill SDK 예외에 대한 결과.
     */
    public static IapResult fromMobillException(@NonNull MobillException mobillException) {
        // The message comes only from the mapped code. Any text inside the Mobill result is
        // reachable only through the exception kept as the cause.
        int code = ErrorCodeMapper.mapCode(mobillException.getResult().getCode());
        return createResultWithCause(code, IapResult.messageForCode(code), mobillException);
    }

    /**
     * Mobill SDK 결과에 대한 결과를 생성합니다.
     *
     * @param mobillResult Mobill SDK 결과 객체.
     * @return Mobill SDK 예외에 대한 결과.
     */
    public static IapResult fromMobillResult(@NonNull MobillResult mobillResult) {
        // Because the result is wrapped in an exception first, the returned IapResult always has a
        // non-null cause.
        return fromMobillException(new MobillException(mobillResult));
    }

    /**
     * The static fields above call this while the class is being initialized, so every one of them
     * is created once and then shared.
     */
    private static IapResult createResult(int code, @NonNull String message) {
        return new IapResult(code, message);
    }

    private static IapResult createResultWithCause(int code, @NonNull String message, @Nullable Throwable cause) {
        return new IapResult(code, message, cause);
    }
}
