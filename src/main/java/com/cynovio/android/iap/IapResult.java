package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 인앱 결제 연동 과정에서 발생할 수 있는 정상 및 오류에 대한 결과와 메시지, 예외 객체를 나타네는 클래스입니다.
 */
public class IapResult {
    /**
     * 정상 완료.
     */
    public static final int SUCCESS = 0;
    /**
     * 사용자 취소.
     */
    public static final int USER_CANCELED = 1;
    /**
     * 서비스를 사용할 수 없음.
     */
    public static final int SERVICE_UNAVAILABLE = 2;
    /**
     * 요청한 API 버전을 지원하지 않음.
     */
    public static final int API_VERSION_NOT_SUPPORTED = 3;
    /**
     * 상품을 사용할 수 없음.
     */
    public static final int PRODUCT_UNAVAILABLE = 4;
    /**
     * 개발자 오류.
     */
    public static final int DEVELOPER_ERROR = 5;
    /**
     * 진행중인 API 동작에서 치명적인 오류 발생.
     */
    public static final int FATAL_ERROR = 6;
    /**
     * 이미 구매한 상품으로 재구매할 수 없음.
     */
    public static final int ITEM_ALREADY_OWNED = 7;
    /**
     * 구매하지 않은 상품의 소비를 시도함.
     */
    public static final int ITEM_NOT_OWNED = 8;
    /**
     * 사용자가 등록 되지 않음.
     */
    public static final int USER_NOT_REGISTERED = 9;
    /**
     * 구매 대기 중.
     */
    public static final int PURCHASE_PENDING = 10;
    /**
     * 네트워크 연결 실패.
     */
    public static final int NETWORK_ERROR = 12;
    /**
     * 백그라운드 상태.
     */
    public static final int APP_NOT_ACTIVE = 101;
    /**
     * 영수증 검증 오류.
     * @deprecated 더 이상 사용되지 않음.
     */
    @Deprecated
    public static final int RECEIPT_VERIFICATION_ERROR = 102;
    /**
     * 구매 검증 실패.
     */
    public static final int PURCHASE_VERIFICATION_FAILED = 103;
    /**
     * 이미 소모된 구매.
     */
    public static final int PURCHASE_ALREADY_CONSUMED = 104;
    /**
     * 이미 환불된 구매.
     */
    public static final int PURCHASE_ALREADY_REFUNDED = 105;
    /**
     * 구매 제한 횟수 초과.
     */
    public static final int PURCHASE_LIMIT_EXCEEDED = 106;
    /**
     * 서비스가 연결되지 않음.
     */
    public static final int SERVICE_DISCONNECTED = -1;
    /**
     * 요청한 기능을 지원하지 않음.
     */
    public static final int FEATURE_NOT_SUPPORTED = -2;
    /**
     * 스토어와 연동 시 발생한 통신 타임아웃.
     */
    public static final int TIMEOUT = -3;
    /**
     * 원스토어 서비스 미설치 혹은 미로그인.
     */
    public static final int ONESTORE_NOT_LOGGED_IN = 301;
    /**
     * 원스토어 서비스 업데이트 필요.
     */
    public static final int ONESTORE_NOT_UPDATED = 302;
    /**
     * 비정상적인 구매 요청.
     */
    public static final int ABNORMAL_PURCHASE_REQUEST = 303;
    /**
     * 구매 요청 실패.
     */
    public static final int PURCHASE_REQUEST_FAILED = 304;
    /**
     * 갤럭시 서비스 미설치 혹은 로그인 필요.
     */
    public static final int GALAXY_SERVICE_NOT_LOGGED_IN = 501;
    /**
     * 갤럭시 서비스 업데이트 필요.
     */
    public static final int GALAXY_SERVICE_NOT_UPDATED = 502;
    /**
     * 갤럭시 구매 실패.
     */
    public static final int GALAXY_PURCHASE_FAILED = 504;
    /**
     * 갤럭시 서비스 거부.
     */
    public static final int GALAXY_SERVICE_DENIED = 505;
    /**
     * 정의되지 않은 에러.
     */
    public static final int UNDEFINED_ERROR = 9999;

    /**
     * Any int is accepted, not only the constants above. isSuccess treats an unknown code as an
     * error, and messageForCode maps it to "Unknown error.".
     */
    private final int code;
    @NonNull
    private final String message;
    @Nullable
    private final Throwable cause;

    /**
     * No checks run on the arguments. All three fields are final, so a result never changes after
     * it is built.
     */
    public IapResult(int code, @NonNull String message, @Nullable Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    /**
     * code가 {@link #SUCCESS} 인 결과를 생성합니다.
     *
     * @return code가 {@link #SUCCESS} 인 결과.
     */
    public static IapResult success() {
        // This message is the same text messageForCode(SUCCESS) returns.
        return new IapResult(SUCCESS, "Success.");
    }

    /**
     * code가 {@link #SUCCESS} 이고 message가 지정한 값으로 기록된 결과를 생성합니다.
     *
     * @param message 기록할 메시지.
     * @return code가 {@link #SUCCESS} 인 결과.
     */
    public static IapResult successWithMessage(@NonNull String message) {
        return new IapResult(SUCCESS, message);
    }

    /**
     * 인앱 결제 연동 도중 예외가 발생했다면 예외 객체를 반환합니다.<p>
     * 예외 객체가 {@link com.cynovio.android.iap.mobill.MobillException} 일 수 있습니다.
     *
     * @return 예외 객체.
     */
    @Nullable
    public Throwable getCause() {
        return cause;
    }

    /**
     * 결과 코드를 반환합니다.
     *
     * @return 결과 코드.
     */
    public int getCode() {
        return code;
    }

    /**
     * 결과 메시지를 반환합니다.
     *
     * @return 결과 메시지.
     */
    @NonNull
    public String getMessage() {
        return message;
    }

    /**
     * 에러 여부를 반환합니다.
     *
     * @return 에러 상태이면 {@code true}, 에러가 아니면 {@code false}.
     */
    public boolean isError() {
        // This is the exact inverse of isSuccess, so USER_CANCELED and PURCHASE_PENDING also count
        // as errors.
        return !isSuccess();
    }

    /**
     * 성공 여부를 반환합니다.
     *
     * @return 성공이면 {@code true}, 실패면 {@code false}.
     */
    public boolean isSuccess() {
        // Only code 0 counts as success. Every other positive or negative code is an error.
        return code == SUCCESS;
    }

    /**
     * {@link JSONObject}로 변환합니다.
     * @return {@link JSONObject}.
     * @throws JSONException JSON 필드 이름이 null이거나 double, float 값이 Nan 이나 Infinite일 때 발생.
     */
    @NonNull
    public JSONObject toJsonObject() throws JSONException {
        // putOpt skips a null value, so "cause" is left out of the JSON entirely when there is no
        // cause, instead of being written as null.
        return new JSONObject()
                .putOpt("code", code)
                .putOpt("message", message)
                .putOpt("cause", cause);
    }

    /**
     * Indent로 가공한 Json 문자열를 반환합니다.
     *
     * @return 결과를 indent로 가공한 Json 문자열. 에러 발생 시 {@code null}
     */
    @Nullable
    public String toPrettyJsonString() {
        try {
            // Indents with two spaces. A JSONException is printed and swallowed, and the method
            // then falls through to return null.
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Json 문자열를 반환합니다.
     *
     * @return 결과의 Json 문자열. 에러 발생 시 {@code null}
     */
    @Nullable
    public String toJsonString() {
        try {
            // Same failure rule as toPrettyJsonString: the error is printed and null is returned.
            return toJsonObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * {@link #toPrettyJsonString()} 를 반환합니다.
     *
     * @return {@link #toPrettyJsonString()}.
     * @see #toPrettyJsonString()
     */
    @Override
    @NonNull
    public String toString() {
        // If the JSON conversion fails, string concatenation gives "IapResult: null" instead of
        // throwing.
        return "IapResult: " + toPrettyJsonString();
    }

    /**
     * code와 message로 예외 객체가 없는 결과를 생성합니다.
     */
    public IapResult(int code, @NonNull String message) {
        this(code, message, null);
    }

    /**
     * 인자로 전달된 code 에 대한 결과 메시지를 반환합니다.
     *
     * @param code 결과 코드.
     * @return code에 대한 결과 메시지.
     */
    public static String messageForCode(int code) {
        // The texts here match the corresponding constants in IapErrorMessages, so change both
        // together to keep messages consistent.
        switch (code) {
            case SUCCESS:
                return "Success.";
            case SERVICE_DISCONNECTED:
                return "Store service is not connected.";
            case FEATURE_NOT_SUPPORTED:
                return "Requested feature is not supported.";
            case TIMEOUT:
                return "Timeout communicating with service.";
            case USER_CANCELED:
                return "User canceled.";
            case SERVICE_UNAVAILABLE:
                return "Service is unavailable.";
            case API_VERSION_NOT_SUPPORTED:
                return "API version is not supported.";
            case PRODUCT_UNAVAILABLE:
                return "Requested product is unavailable.";
            case DEVELOPER_ERROR:
                return "Developer error.";
            case FATAL_ERROR:
                return "Fatal error during the API action.";
            case ITEM_ALREADY_OWNED:
                return "Failure to purchase since product is already owned.";
            case ITEM_NOT_OWNED:
                return "Failure to consume since product is not owned.";
            case USER_NOT_REGISTERED:
                return "User ID is not registered.";
            case NETWORK_ERROR:
                return "A network error occurred during the operation.";
            case APP_NOT_ACTIVE:
                return "App is not active.";
            case PURCHASE_VERIFICATION_FAILED:
                return "Failure to verify purchase.";
            case PURCHASE_ALREADY_CONSUMED:
                return "Purchase already consumed.";
            case PURCHASE_ALREADY_REFUNDED:
                return "Purchase already refunded.";
            case PURCHASE_LIMIT_EXCEEDED:
                return "Purchase limit exceeded.";
            case GALAXY_SERVICE_NOT_LOGGED_IN:
                return "Galaxy service is not logged in.";
            case GALAXY_SERVICE_NOT_UPDATED:
                return "Galaxy service is not updated or installed.";
            case GALAXY_PURCHASE_FAILED:
                return "Galaxy purchase failed.";
            case GALAXY_SERVICE_DENIED:
                return "Galaxy service denied.";
            case UNDEFINED_ERROR:
                return "Undefined error.";
            case ONESTORE_NOT_LOGGED_IN:
                return "OneStore service is not logged in.";
            case ONESTORE_NOT_UPDATED:
                return "OneStore service is not updated or installed.";
            case ABNORMAL_PURCHASE_REQUEST:
                return "Abnormal purchase request.";
            case PURCHASE_REQUEST_FAILED:
                return "Purchase request failed.";
            // Codes with no case above land here and get "Unknown error.". This includes
            // PURCHASE_PENDING (10), RECEIPT_VERIFICATION_ERROR (102) and the unused value 11.
            default:
                return "Unknown error.";
        }
    }
}
