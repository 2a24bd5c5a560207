/*
 * Represents the outcome of a billing operation as an integer code, a message and an optional
 * cause, where success means code 0 and nothing else. The static constants hold store-level and
 * billing-level codes, and describeCode turns any code into a fixed text from ErrorMessages.
 * Instances are immutable: success() and successWithMessage() build code-0 results, and failures
 * are built with the constructors. toJsonObject is the one serializer, and toPrettyJson,
 * toJsonString and toString all go through it.
 */
package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorCode {
    /**
     * 9999 is kept apart from codes that no case handles: describeCode(9999) yields
     * ErrorMessages.UNDEFINED_ERROR, while an unlisted value such as 42 falls to
     * ErrorMessages.UNKNOWN_ERROR.
     */
    public static final int UNDEFINED_ERROR = 9999;
    public static final int NETWORK_ERROR = 12;
    public static final int APP_NOT_ACTIVE = 101;
    /**
     * describeCode has no case for 102, so describeCode(102) returns the unknown-error text.
     */
    @Deprecated
    public static final int PURCHASE_IN_PROGRESS = 102;
    public static final int VERIFICATION_FAILED = 103;
    public static final int ALREADY_CONSUMED = 104;
    public static final int ALREADY_REFUNDED = 105;
    public static final int PURCHASE_LIMIT_EXCEEDED = 106;
    public static final int ONESTORE_NOT_LOGGED_IN = 301;
    public static final int ONESTORE_NOT_UPDATED = 302;
    public static final int ABNORMAL_PURCHASE_REQUEST = 303;
    public static final int PURCHASE_REQUEST_FAILED = 304;
    public static final int GALAXY_NOT_LOGGED_IN = 501;
    public static final int GALAXY_NOT_UPDATED = 502;
    public static final int GALAXY_PURCHASE_FAILED = 504;
    public static final int GALAXY_SERVICE_DENIED = 505;
    /**
     * The values -3 through 10 form one contiguous range. It sits apart from 12 and from the 100-,
     * 300- and 500-series codes above.
     */
    public static final int TIMEOUT = -3;
    public static final int FEATURE_NOT_SUPPORTED = -2;
    public static final int SERVICE_DISCONNECTED = -1;
    public static final int SUCCESS = 0;
    public static final int USER_CANCELED = 1;
    public static final int SERVICE_UNAVAILABLE = 2;
    public static final int API_VERSION_NOT_SUPPORTED = 3;
    public static final int PRODUCT_UNAVAILABLE = 4;
    public static final int DEVELOPER_ERROR = 5;
    public static final int FATAL_ERROR = 6;
    public static final int ITEM_ALREADY_OWNED = 7;
    public static final int ITEM_NOT_OWNED = 8;
    public static final int USER_NOT_REGISTERED = 9;
    /**
     * describeCode has no case for this value, so describeCode(10) returns "Unknown error." rather
     * than ErrorMessages.PURCHASE_NOT_PROCESSABLE.
     */
    public static final int PURCHASE_NOT_PROCESSABLE = 10;
    private final int code;
    private final String message;
    private final Throwable cause;

    /**
     * Stores the three values as given. The annotations document that message must not be null,
     * but this constructor performs no check.
     */
    public ErrorCode(int code, @NonNull String message, @Nullable Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    public ErrorCode(int code, @NonNull String message) {
        this(code, message, null);
    }

    /**
     * Looks the code up in a switch over the constants above and returns the matching
     * ErrorMessages string, so the result is never null. Code 103 maps to
     * ErrorMessages.VERIFY_FAILED, and the default branch covers every value without a case.
     */
    public static String describeCode(int code) {
        switch (code) {
            case UNDEFINED_ERROR:
                return ErrorMessages.UNDEFINED_ERROR;
            case NETWORK_ERROR:
                return ErrorMessages.NETWORK_ERROR;
            case APP_NOT_ACTIVE:
                return ErrorMessages.APP_NOT_ACTIVE;
            case VERIFICATION_FAILED:
                return ErrorMessages.VERIFY_FAILED;
            case ALREADY_CONSUMED:
                return ErrorMessages.ALREADY_CONSUMED;
            case ALREADY_REFUNDED:
                return ErrorMessages.ALREADY_REFUNDED;
            case PURCHASE_LIMIT_EXCEEDED:
                return ErrorMessages.PURCHASE_LIMIT_EXCEEDED;
            case ONESTORE_NOT_LOGGED_IN:
                return ErrorMessages.ONESTORE_NOT_LOGGED_IN;
            case ONESTORE_NOT_UPDATED:
                return ErrorMessages.ONESTORE_NOT_UPDATED;
            case ABNORMAL_PURCHASE_REQUEST:
                return ErrorMessages.ABNORMAL_PURCHASE_REQUEST;
            case PURCHASE_REQUEST_FAILED:
                return ErrorMessages.PURCHASE_REQUEST_FAILED;
            case GALAXY_NOT_LOGGED_IN:
                return ErrorMessages.GALAXY_NOT_LOGGED_IN;
            case GALAXY_NOT_UPDATED:
                return ErrorMessages.GALAXY_NOT_UPDATED;
            case GALAXY_PURCHASE_FAILED:
                return ErrorMessages.GALAXY_PURCHASE_FAILED;
            case GALAXY_SERVICE_DENIED:
                return ErrorMessages.GALAXY_SERVICE_DENIED;
            case TIMEOUT:
                return ErrorMessages.TIMEOUT;
            case FEATURE_NOT_SUPPORTED:
                return ErrorMessages.FEATURE_NOT_SUPPORTED;
            case SERVICE_DISCONNECTED:
                return ErrorMessages.SERVICE_DISCONNECTED;
            case SUCCESS:
                return ErrorMessages.SUCCESS;
            case USER_CANCELED:
                return ErrorMessages.USER_CANCELED;
            case SERVICE_UNAVAILABLE:
                return ErrorMessages.SERVICE_UNAVAILABLE;
            case API_VERSION_NOT_SUPPORTED:
                return ErrorMessages.API_VERSION_NOT_SUPPORTED;
            case PRODUCT_UNAVAILABLE:
                return ErrorMessages.PRODUCT_UNAVAILABLE;
            case DEVELOPER_ERROR:
                return ErrorMessages.DEVELOPER_ERROR;
            case FATAL_ERROR:
                return ErrorMessages.FATAL_ERROR;
            case ITEM_ALREADY_OWNED:
                return ErrorMessages.ITEM_ALREADY_OWNED;
            case ITEM_NOT_OWNED:
                return ErrorMessages.ITEM_NOT_OWNED;
            case USER_NOT_REGISTERED:
                return ErrorMessages.USER_NOT_REGISTERED;
            default:
                return ErrorMessages.UNKNOWN_ERROR;
        }
    }

    /**
     * The message literal is the same text as ErrorMessages.SUCCESS, so success().getMessage() and
     * describeCode(SUCCESS) read identically.
     */
    public static ErrorCode success() {
        return new ErrorCode(SUCCESS, "Success.");
    }

    public static ErrorCode successWithMessage(@NonNull String message) {
        return new ErrorCode(SUCCESS, message);
    }

    @Nullable
    public Throwable getCause() {
        return cause;
    }

    public int getCode() {
        return code;
    }

    @NonNull
    public String getMessage() {
        return message;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    /**
     * Only code 0 counts as success. Every other value, including negative ones such as TIMEOUT
     * (-3), makes isFailure() return true.
     */
    public boolean isSuccess() {
        return code == SUCCESS;
    }

    @NonNull
    public JSONObject toJsonObject() throws JSONException {
        // putOpt skips null values, so an ErrorCode without a cause produces only the code and
        // message keys, for example {"code":0,"message":"Success."}.
        return new JSONObject()
                .putOpt("code", code)
                .putOpt("message", message)
                .putOpt("cause", cause);
    }

    @Nullable
    public String toPrettyJson() {
        try {
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            // On a serialization failure the stack trace is printed and null is returned instead
            // of the exception being rethrown.
            e.printStackTrace();

            return null;
        }
    }

    @Nullable
    public String toJsonString() {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();

            return null;
        }
    }

    @NonNull
    @Override
    public String toString() {
        // If toPrettyJson returns null, the result is the string "IapResult: null".
        return "IapResult: " + toPrettyJson();
    }
}
