/*
 * Holds fixed English message strings as public constants shared across the billing code. The
 * first group describes null or empty required inputs and the second describes operation outcomes.
 * ErrorCode.describeCode returns strings from the second group for each code it recognizes.
 * Nothing here is computed, so editing a constant changes every message that refers to it.
 */
package com.cynovio.android.iap;

public class ErrorMessages {
    /**
     * These texts name the required builder inputs, such as store code, product ID and access
     * token. The purchase and reservation classes pass their own inline literals to Preconditions
     * rather than these constants.
     */
    public static final String PACKAGE_NAME_EMPTY = "Package name cannot be null or empty.";
    public static final String STORE_CODE_EMPTY = "Store code cannot be null or empty.";
    public static final String USER_ID_EMPTY = "User ID cannot be null or empty.";
    public static final String PRODUCT_ID_EMPTY = "Product ID cannot be null or empty.";
    public static final String PRODUCT_TYPE_EMPTY = "Product type cannot be null or empty.";
    public static final String PRODUCT_TITLE_EMPTY = "Product title cannot be null or empty.";
    public static final String PRODUCT_SEQUENCE_EMPTY = "Product sequence cannot be null or empty.";
    public static final String PRICE_CURRENCY_CODE_NULL = "Price currency code cannot be null.";
    public static final String PAYMENT_SEQUENCE_EMPTY = "Payment sequence cannot be null or empty.";
    public static final String ORDER_ID_EMPTY = "Order ID cannot be null or empty.";
    public static final String ACCESS_TOKEN_EMPTY = "Access token cannot be null or empty.";
    public static final String PURCHASE_STATUS_EMPTY = "Purchase status cannot be null or empty.";
    public static final String UPDATE_PURCHASES_NULL = "Update purchases can't be null.";

    /**
     * describeCode returns UNDEFINED_ERROR for code 9999 and UNKNOWN_ERROR for any code it has no
     * case for, so the two texts keep those situations distinguishable in messages.
     */
    public static final String UNDEFINED_ERROR = "Undefined error.";
    public static final String UNKNOWN_ERROR = "Unknown error.";
    public static final String TIMEOUT = "Timeout communicating with service.";
    public static final String FEATURE_NOT_SUPPORTED = "Requested feature is not supported.";
    public static final String SERVICE_DISCONNECTED = "Store service is not connected.";
    /**
     * Same text as the literal in ErrorCode.success(), so a default success result and
     * describeCode(0) read identically.
     */
    public static final String SUCCESS = "Success.";
    public static final String USER_CANCELED = "User canceled.";
    public static final String SERVICE_UNAVAILABLE = "Service is unavailable.";
    public static final String API_VERSION_NOT_SUPPORTED = "API version is not supported.";
    public static final String PRODUCT_UNAVAILABLE = "Requested product is unavailable.";
    public static final String DEVELOPER_ERROR = "Developer error.";
    public static final String FATAL_ERROR = "Fatal error during the API action.";
    public static final String ITEM_ALREADY_OWNED = "Failure to purchase since product is already owned.";
    public static final String ITEM_NOT_OWNED = "Failure to consume since product is not owned.";
    public static final String USER_NOT_REGISTERED = "User ID is not registered.";
    /**
     * describeCode never returns PURCHASE_PENDING, PURCHASE_IN_PROGRESS or
     * PURCHASE_NOT_PROCESSABLE; code 102 and code 10 both map to UNKNOWN_ERROR there.
     */
    public static final String PURCHASE_PENDING = "Purchase is pending.";
    public static final String NETWORK_ERROR = "A network error occurred during the operation.";
    public static final String PURCHASE_IN_PROGRESS = "Purchase in progress.";
    public static final String PURCHASE_NOT_PROCESSABLE = "Purchase cannot be processed.";
    public static final String APP_NOT_ACTIVE = "App is not active.";
    /**
     * describeCode returns this for VERIFICATION_FAILED (103), even though the constant name
     * differs from the ErrorCode name.
     */
    public static final String VERIFY_FAILED = "Failure to verify purchase.";
    public static final String ALREADY_CONSUMED = "Purchase already consumed.";
    public static final String ALREADY_REFUNDED = "Purchase already refunded.";
    public static final String PURCHASE_LIMIT_EXCEEDED = "Purchase limit exceeded.";
    public static final String ONESTORE_NOT_LOGGED_IN = "OneStore service is not logged in.";
    public static final String ONESTORE_NOT_UPDATED = "OneStore service is not updated or installed.";
    public static final String ABNORMAL_PURCHASE_REQUEST = "Abnormal purchase request.";
    public static final String PURCHASE_REQUEST_FAILED = "Purchase request failed.";
    public static final String GALAXY_NOT_LOGGED_IN = "Galaxy service is not logged in.";
    public static final String GALAXY_NOT_UPDATED = "Galaxy service is not updated or installed.";
    public static final String GALAXY_PURCHASE_FAILED = "Galaxy purchase failed.";
    public static final String GALAXY_SERVICE_DENIED = "Galaxy service denied.";

    /**
     * A separate text from VERIFY_FAILED, and not one of the strings describeCode returns.
     */
    public static final String VERIFICATION_ERROR = "Receipt verification error.";
}
