package com.cynovio.android.iap;

/**
 * 인앱 결제 오류 메시지 모음입니다.
 */
public class IapErrorMessages {
    /**
     * 영수증 검증 오류.
     */
    public static final String MSG_RECEIPT_VERIFICATION_ERROR = "Receipt verification error.";
    /**
     * 갤럭시 서비스 미설치 혹은 로그인 필요.
     */
    public static final String MSG_GALAXY_SERVICE_NOT_LOGGED_IN = "Galaxy service is not logged in.";
    /**
     * 갤럭시 서비스 업데이트 필요.
     */
    public static final String MSG_GALAXY_SERVICE_NOT_UPDATED = "Galaxy service is not updated or installed.";
    /**
     * 갤럭시 구매 실패.
     */
    public static final String MSG_GALAXY_PURCHASE_FAILED = "Galaxy purchase failed.";
    /**
     * 갤럭시 서비스 거부.
     */
    public static final String MSG_GALAXY_SERVICE_DENIED = "Galaxy service denied.";
    /**
     * 애플리케이션 패키지 정보가 NULL 또는 공백.
     */
    public static final String MSG_PACKAGE_NAME_EMPTY = "Package name cannot be null or empty.";
    /**
     * 스토어 코드 정보가 NULL 또는 공백.
     */
    public static final String MSG_STORE_CODE_EMPTY = "Store code cannot be null or empty.";
    /**
     * 사용자 ID 정보가 NULL 또는 공백.
     */
    public static final String MSG_USER_ID_EMPTY = "User ID cannot be null or empty.";
    /**
     * 상품 ID 정보가 NULL 또는 공백.
     */
    public static final String MSG_PRODUCT_ID_EMPTY = "Product ID cannot be null or empty.";
    /**
     * 상품 타입 정보가 NULL 또는 공백.
     */
    public static final String MSG_PRODUCT_TYPE_EMPTY = "Product type cannot be null or empty.";
    /**
     * 상품 이름 정보가 NULL 또는 공백.
     */
    public static final String MSG_PRODUCT_TITLE_EMPTY = "Product title cannot be null or empty.";
    /**
     * 상품 접근 정보가 NULL 또는 공백.
     */
    public static final String MSG_PRODUCT_SEQUENCE_EMPTY = "Product sequence cannot be null or empty.";
    /**
     * 결제 통화 정보가 NULL.
     */
    public static final String MSG_PRICE_CURRENCY_CODE_NULL = "Price currency code cannot be null.";
    /**
     * 구매 접근 정보가 NULL 또는 공백.
     */
    public static final String MSG_PAYMENT_SEQUENCE_EMPTY = "Payment sequence cannot be null or empty.";
    /**
     * 구매 주문 번호 정보가 NULL 또는 공백.
     */
    public static final String MSG_ORDER_ID_EMPTY = "Order ID cannot be null or empty.";
    /**
     * 인증 토큰 정보가 NULL 또는 공백.
     */
    public static final String MSG_ACCESS_TOKEN_EMPTY = "Access token cannot be null or empty.";
    /**
     * 구매 상태 정보가 NULL 또는 공백.
     */
    public static final String MSG_PURCHASE_STATUS_EMPTY = "Purchase status cannot be null or empty.";
    /**
     * 인앱 구매 갱신 정보가 NULL.
     */
    public static final String MSG_UPDATE_PURCHASES_NULL = "Update purchases can't be null.";
    /**
     * 정의되지 않은 에러.
     */
    public static final String MSG_UNDEFINED_ERROR = "Undefined error.";
    /**
     * 알 수 없는 에러.
     */
    public static final String MSG_UNKNOWN_ERROR = "Unknown error.";
    /**
     * 스토어와 연동 시 발생한 통신 타임아웃.
     */
    public static final String MSG_TIMEOUT = "Timeout communicating with service.";
    /**
     * 요청한 기능을 지원하지 않음.
     */
    public static final String MSG_FEATURE_NOT_SUPPORTED = "Requested feature is not supported.";
    /**
     * 스토어 서비스가 연결되지 않음.
     */
    public static final String MSG_STORE_NOT_CONNECTED = "Store service is not connected.";
    /**
     * 정상 완료.
     */
    public static final String MSG_SUCCESS = "Success.";
    /**
     * 사용자 취소.
     */
    public static final String MSG_USER_CANCELED = "User canceled.";
    /**
     * 서비스를 사용할 수 없음.
     */
    public static final String MSG_SERVICE_UNAVAILABLE = "Service is unavailable.";
    /**
     * 요청한 API 버전을 지원하지 않음.
     */
    public static final String MSG_API_VERSION_NOT_SUPPORTED = "API version is not supported.";
    /**
     * 상품을 사용할 수 없음.
     */
    public static final String MSG_PRODUCT_UNAVAILABLE = "Requested product is unavailable.";
    /**
     * 개발자 오류.
     */
    public static final String MSG_DEVELOPER_ERROR = "Developer error.";
    /**
     * 진행중인 API 동작에서 치명적인 오류 발생.
     */
    public static final String MSG_FATAL_ERROR = "Fatal error during the API action.";
    /**
     * 이미 구매한 상품으로 재구매할 수 없음.
     */
    public static final String MSG_ITEM_ALREADY_OWNED = "Failure to purchase since product is already owned.";
    /**
     * 구매하지 않은 상품의 소비를 시도함.
     */
    public static final String MSG_ITEM_NOT_OWNED = "Failure to consume since product is not owned.";
    /**
     * 사용자가 등록 되지 않음.
     */
    public static final String MSG_USER_NOT_REGISTERED = "User ID is not registered.";
    /**
     * 구매 대기 중.
     */
    public static final String MSG_PURCHASE_PENDING = "Purchase is pending.";
    /**
     * 네트워크 오류 발생.
     */
    public static final String MSG_NETWORK_ERROR = "A network error occurred during the operation.";
    /**
     * 구매 진행 중.
     */
    public static final String MSG_PURCHASE_IN_PROGRESS = "Purchase in progress.";
    /**
     * 구매 처리 불가능.
     */
    public static final String MSG_PURCHASE_NOT_PROCESSABLE = "Purchase cannot be processed.";
    /**
     * 애플리케이션 동작 상태가 백그라운드 상태.
     */
    public static final String MSG_APP_NOT_ACTIVE = "App is not active.";
    /**
     * 구매 검증 실패.
     */
    public static final String MSG_PURCHASE_VERIFICATION_FAILED = "Failure to verify purchase.";
    /**
     * 이미 소모된 구매.
     */
    public static final String MSG_PURCHASE_ALREADY_CONSUMED = "Purchase already consumed.";
    /**
     * 이미 환불된 구매.
     */
    public static final String MSG_PURCHASE_ALREADY_REFUNDED = "Purchase already refunded.";
    /**
     * 구매 제한 횟수 초과.
     */
    public static final String MSG_PURCHASE_LIMIT_EXCEEDED = "Purchase limit exceeded.";
    /**
     * 원스토어 서비스 미설치 혹은 로그인 필요.
     */
    public static final String MSG_ONESTORE_NOT_LOGGED_IN = "OneStore service is not logged in.";
    /**
     * 원스토어 서비스 업데이트 필요.
     */
    public static final String MSG_ONESTORE_NOT_UPDATED = "OneStore service is not updated or installed.";
    /**
     * 비정상적인 구매 요청.
     */
    public static final String MSG_ABNORMAL_PURCHASE_REQUEST = "Abnormal purchase request.";
    /**
     * 구매 요청 실패.
     */
    public static final String MSG_PURCHASE_REQUEST_FAILED = "Purchase request failed.";
}
