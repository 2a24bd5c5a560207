/*
 * Defines the integer error codes the SDK reports, grouped by area (general, launching, auth,
 * purchase, push, server, Android, UI, web view, logger and socket), and builds GamebaseException
 * objects from them. Every newError, newErrorWithAppendMessage and isNull overload ends in the
 * five-argument newErrorWithAppendMessage. That method takes the fixed English text from
 * newErrorMessage, appends optional detail in parentheses, attaches an optional cause and copies
 * the extras of an optional Intent. Separately, newClientErrorCode translates a server status
 * number into one of these client codes, and for two statuses it also uses an API name. Every
 * member is a static constant or a static method, and nothing mutable is shared, so calls can be
 * made in any order.
 */
package com.pridalio.android.gamebase.base;

import android.content.Intent;
import android.os.BaseBundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.ExceptionChecker;
import com.pridalio.android.gamebase.LogoutManager;
import com.pridalio.android.gamebase.device.StringUtil;

/**
 * Instances carry no data. Every member shown is static, so callers use the class name directly
 * and share no state through it.
 */
public class GamebaseError {

    /**
     * Neither switch in newErrorMessage lists 0, so newErrorMessage(SUCCESS) falls through to the
     * final text 'Unknown error'.
     */
    public static final int SUCCESS                                             = 0;

    // Not initialized
    public static final int NOT_INITIALIZED                                     = 1;
    // Need to log-in
    public static final int NOT_LOGGED_IN                                       = 2;
    // Invalid parameter(s)
    public static final int INVALID_PARAMETER                                   = 3;
    // Invalid format
    public static final int INVALID_JSON_FORMAT                                 = 4;
    // Permission error
    public static final int USER_PERMISSION                                     = 5;
    // Invalid member
    public static final int INVALID_MEMBER                                      = 6;
    // User in block list
    public static final int BANNED_MEMBER                                       = 7;
    // Access token or refresh token is same
    public static final int SAME_REQUESTOR                                      = 8;
    // Invalid user or invalid user type
    public static final int NOT_GUEST_OR_HAS_OTHERS                             = 9;
    // Not supported
    public static final int NOT_SUPPORTED                                       = 10;
    // Not supported for Android
    public static final int NOT_SUPPORTED_ANDROID                               = 11;
    // Not supported for iOS
    public static final int NOT_SUPPORTED_IOS                                   = 12;
    // Not supported for Unity editor
    public static final int NOT_SUPPORTED_UNITY_EDITOR                          = 13;
    // Not supported for Unity standalone
    public static final int NOT_SUPPORTED_UNITY_STANDALONE                      = 14;
    // Not supported for Unity webgl
    public static final int NOT_SUPPORTED_UNITY_WEBGL                           = 15;

    // Unknown error
    public static final int UNKNOWN_ERROR                                       = 9999;

    // Socket response timeout
    public static final int SOCKET_RESPONSE_TIMEOUT                             = 101;
    // Socket error
    public static final int SOCKET_ERROR                                        = 110;
    // Socket unknown error
    public static final int SOCKET_UNKNOWN_ERROR                                = 999;



    // Launching server error
    public static final int LAUNCHING_SERVER_ERROR                              = 2001;
    // The client ID does not exist.
    public static final int LAUNCHING_NOT_EXIST_CLIENT_ID                       = 2002;
    // This app is not registered.
    public static final int LAUNCHING_UNREGISTERED_APP                          = 2003;
    // This client is not registered.
    public static final int LAUNCHING_UNREGISTERED_CLIENT                       = 2004;



    // User cancel
    public static final int AUTH_USER_CANCELED                                  = 3001;
    // Not supported provider
    public static final int AUTH_NOT_SUPPORTED_PROVIDER                         = 3002;
    // Not exist member
    public static final int AUTH_NOT_EXIST_MEMBER                               = 3003;

    // Failed to initialize external library
    public static final int AUTH_EXTERNAL_LIBRARY_INITIALIZATION_ERROR          = 3006;

    // Error of external library
    public static final int AUTH_EXTERNAL_LIBRARY_ERROR                         = 3009;
    // Previous authentication process is not finished yet.
    public static final int AUTH_ALREADY_IN_PROGRESS_ERROR                      = 3010;
    // Invalid Gamebase token
    public static final int AUTH_INVALID_GAMEBASE_TOKEN                         = 3011;
    // Auth authentication server error
    public static final int AUTH_AUTHENTICATION_SERVER_ERROR                    = 3012;
    // Token login failed
    public static final int AUTH_TOKEN_LOGIN_FAILED                             = 3101;
    // Invalid token info
    public static final int AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO                 = 3102;
    // Invalid last logged in IDP info
    public static final int AUTH_TOKEN_LOGIN_INVALID_LAST_LOGGED_IN_IDP         = 3103;

    // IdP login failed
    public static final int AUTH_IDP_LOGIN_FAILED                               = 3201;
    // Invalid IdP info
    public static final int AUTH_IDP_LOGIN_INVALID_IDP_INFO                     = 3202;

    // mapping failed
    public static final int AUTH_ADD_MAPPING_FAILED                             = 3301;
    // already mapped to other member
    public static final int AUTH_ADD_MAPPING_ALREADY_MAPPED_TO_OTHER_MEMBER     = 3302;
    // already has other same IDP
    public static final int AUTH_ADD_MAPPING_ALREADY_HAS_SAME_IDP               = 3303;
    // Invalid IDP information
    public static final int AUTH_ADD_MAPPING_INVALID_IDP_INFO                   = 3304;
    // mapping with guest IdP is unavailable
    public static final int AUTH_ADD_MAPPING_CANNOT_ADD_GUEST_IDP               = 3305;

    // IdP mapping failed due to unvalid forcingMappingKey
    public static final int AUTH_ADD_MAPPING_FORCIBLY_NOT_EXIST_KEY             = 3311;
    // IdP mapping failed due to already used forcingMappingKey
    public static final int AUTH_ADD_MAPPING_FORCIBLY_ALREADY_USED_KEY          = 3312;
    // IdP mapping failed due to expired forcingMappingKey
    public static final int AUTH_ADD_MAPPING_FORCIBLY_EXPIRED_KEY               = 3313;
    // IdP mapping failed as trying to mapping with different idP.
    public static final int AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_IDP             = 3314;
    // IdP mapping failed as trying to mapping with different authKey(account).
    public static final int AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_AUTHKEY         = 3315;

    // RemoveMapping failed
    public static final int AUTH_REMOVE_MAPPING_FAILED                          = 3401;
    // RemoveMapping failed because specific IDP is the last mapping IdP
    public static final int AUTH_REMOVE_MAPPING_LAST_MAPPED_IDP                 = 3402;
    // Currently logged-in IDP can't unlink
    public static final int AUTH_REMOVE_MAPPING_LOGGED_IN_IDP                   = 3403;

    // logout failed
    public static final int AUTH_LOGOUT_FAILED                                  = 3501;

    // withdraw failed
    public static final int AUTH_WITHDRAW_FAILED                                = 3601;
    // already withdraw
    public static final int AUTH_WITHDRAW_ALREADY_TEMPORARY_WITHDRAW            = 3602;
    // Need temporary withdraw
    public static final int AUTH_WITHDRAW_NOT_TEMPORARY_WITHDRAW                = 3603;

    // Not playable
    public static final int AUTH_NOT_PLAYABLE                                   = 3701;

    // TransferAccount Invalid Issue Info
    public static final int AUTH_TRANSFERACCOUNT_EXPIRED                        = 3041;
    /**
     * The transfer-account codes run from 3041 to 3048, which is numerically below the token-login
     * codes at 3101 even though they are declared after them. newClientErrorCode assigns each of
     * the eight from exactly one server status; for example, -4100403 becomes 3041.
     */
    public static final int AUTH_TRANSFERACCOUNT_BLOCK                          = 3042;
    public static final int AUTH_TRANSFERACCOUNT_INVALID_ID                     = 3043;
    public static final int AUTH_TRANSFERACCOUNT_INVALID_PASSWORD               = 3044;
    public static final int AUTH_TRANSFERACCOUNT_CONSOLE_NO_CONDITION           = 3045;
    public static final int AUTH_TRANSFERACCOUNT_NOT_EXIST                      = 3046;
    public static final int AUTH_TRANSFERACCOUNT_ALREADY_EXIST_ID               = 3047;
    /**
     * All eight transfer-account codes have their own text in newErrorMessage, so a status mapped
     * to any of them produces a specific message rather than 'Unknown error'.
     */
    public static final int AUTH_TRANSFERACCOUNT_ALREADY_USED                   = 3048;

    // Unknown error from auth module
    public static final int AUTH_UNKNOWN_ERROR                                  = 3999;

    // Gamebase Purchase errors
    // Not initialized
    public static final int PURCHASE_NOT_INITIALIZED                            = 4001;
    // User canceled
    public static final int PURCHASE_USER_CANCELED                              = 4002;
    // Not finished previous purchasing yet
    public static final int PURCHASE_NOT_FINISHED_PREVIOUS_PURCHASING           = 4003;
    // Not enough cash
    @Deprecated
    public static final int PURCHASE_NOT_ENOUGH_CASH                            = 4004;
    // Inactive productId
    public static final int PURCHASE_INACTIVE_PRODUCT_ID                        = 4005;
    // Unvalid productId
    public static final int PURCHASE_NOT_EXIST_PRODUCT_ID                       = 4006;
    // Purchase limit exceeded.
    public static final int PURCHASE_LIMIT_EXCEEDED                             = 4007;
    // Further action is required to complete payment.
    public static final int PURCHASE_PENDING                                    = 4008;
    
    // External library error
    public static final int PURCHASE_EXTERNAL_LIBRARY_ERROR                     = 4201;
    // Purchase not supported market
    public static final int PURCHASE_NOT_SUPPORTED_MARKET                       = 4010;

    // Unknown error from purchase module
    public static final int PURCHASE_UNKNOWN_ERROR                              = 4999;

    // External library error of push module
    public static final int PUSH_EXTERNAL_LIBRARY_ERROR                         = 5101;
    // Already in progress.
    public static final int PUSH_ALREADY_IN_PROGRESS_ERROR                      = 5102;
    // Unknown error from push module
    public static final int PUSH_UNKNOWN_ERROR                                  = 5999;

    // Internal error of the Gamebase server
    public static final int SERVER_INTERNAL_ERROR                               = 8001;
    // Remote system error of the Gamebase server
    public static final int SERVER_REMOTE_SYSTEM_ERROR                          = 8002;
    // Invalid response from the Gamebase server
    public static final int SERVER_INVALID_RESPONSE                             = 8003;
    // Unknown error from Gamebase server
    public static final int SERVER_UNKNOWN_ERROR                                = 8999;

    // Activity is destroyed
    public static final int ANDROID_ACTIVITY_DESTROYED                          = 31;
    // Gamebase#activeApp is not called
    public static final int ANDROID_ACTIVEAPP_NOT_CALLED                        = 32;
    // EncryptedSharedPreferences encryption error where the EncryptionKey is invalid.
    public static final int ANDROID_PREFERENCES_ENCRYPTION_ERROR                = 33;
    // User not logged in GameCenter
    public static final int IOS_GAMECENTER_DENIED                               = 51;

    // Image notice timeout error
    public static final int UI_IMAGE_NOTICE_TIMEOUT                             = 6901;
    // Not supported previous phone OS version for Image Notice
    public static final int UI_IMAGE_NOTICE_NOT_SUPPORTED_OS                    = 6902;
    // Service center URL generation failed
    public static final int UI_CONTACT_FAIL_INVALID_URL                         = 6911;
    // Failed to create ShortTermTicket
    public static final int UI_CONTACT_FAIL_ISSUE_SHORT_TERM_TICKET             = 6912;
    // Service center is already exist
    public static final int UI_CONTACT_FAIL_ANDROID_DUPLICATED_VIEW             = 6913;

    // Not exist termsInfo from console 
    public static final int UI_TERMS_NOT_EXIST_IN_CONSOLE                       = 6921;
    // Not exist termsInfo for Device Country Code 
    public static final int UI_TERMS_NOT_EXIST_FOR_DEVICE_COUNTRY               = 6922;
    // The unregistered terms Seq value.
    public static final int UI_TERMS_UNREGISTERED_SEQ                           = 6923;
    // Terms API is already in progress.
    public static final int UI_TERMS_ALREADY_IN_PROGRESS_ERROR                  = 6924;
    // Terms Web View is already exist
    public static final int UI_TERMS_ANDROID_DUPLICATED_VIEW                    = 6925;

    // Community URL generation failed
    public static final int UI_COMMUNITY_FAIL_INVALID_URL                       = 6931;
    // Failed to create ShortTermTicket
    public static final int UI_COMMUNITY_FAIL_ISSUE_SHORT_TERM_TICKET           = 6932;
    // Community is already exist
    public static final int UI_COMMUNITY_FAIL_ANDROID_DUPLICATED_VIEW           = 6933;

    // game notice URL generation failed
    public static final int UI_GAME_NOTICE_FAIL_INVALID_URL                     = 6941;
    // game notice is already exist
    public static final int UI_GAME_NOTICE_FAIL_ANDROID_DUPLICATED_VIEW         = 6942;

    // Unknown error from UI module
    public static final int UI_UNKNOWN_ERROR                                    = 6999;

    // Gamebase Web View errors
    public static final int WEBVIEW_INVALID_URL                                 = 7001;
    /**
     * These three web view codes have texts in newErrorMessage. newClientErrorCode never returns
     * any 7xxx code.
     */
    public static final int WEBVIEW_TIMEOUT                                     = 7002;
    public static final int WEBVIEW_HTTP_ERROR                                  = 7003;
    public static final int WEBVIEW_OPENED_NEW_BROWSER_BEFORE_CLOSE             = 7004;

    // Unknown error from web view module
    public static final int WEBVIEW_UNKNOWN_ERROR                               = 7999;

    // Gamebase Logger not initialized
    public static final int LOGGER_NOT_INITIALIZED                              = 6001;
    // Gamebase Error of external library
    public static final int LOGGER_EXTERNAL_LIBRARY_ERROR                       = 6048;
    // Unknown error from log module
    public static final int LOGGER_UNKNOWN_ERROR                                = 6049;

    // error is success or not
    public static boolean isSuccess(@Nullable final GamebaseException error) {
        // Delegates entirely to ExceptionChecker.isSuccess. The argument may be null, as the
        // annotation allows, and how null is judged is decided there, not here.
        return ExceptionChecker.isSuccess(error);
    }

    // error message
    public static String newErrorMessage(final int code) {
        // Looks up the fixed English text for a code, returning a constant literal from the first
        // matching case. Any code that has no case here, such as SUCCESS (0) or UNKNOWN_ERROR
        // (9999), reaches the final 'Unknown error'. Detail text is never added here;
        // newErrorMessage is a pure lookup with no side effects.
        switch (code) {
            // Gamebase general error code
            case NOT_INITIALIZED :
                // The same code always gives the same string. Any parenthesised detail is added
                // afterwards by newErrorWithAppendMessage.
                return "The Gamebase SDK must be initialized";
            case NOT_LOGGED_IN :
                return "Call this API after log in";
            case INVALID_PARAMETER :
                return "Invalid parameter";
            case INVALID_JSON_FORMAT :
                return "Invalid JSON format";
            case USER_PERMISSION :
                return "Permission error";
            case INVALID_MEMBER :
                return "This user is invalid";
            case BANNED_MEMBER :
                return "This user is banned";
            case NOT_SUPPORTED :
                return "Not supported";

            // Gamebase Launching error code
            case LAUNCHING_SERVER_ERROR :
                // The four launching texts pair one-to-one with the four launching statuses in
                // newClientErrorCode. For example, -4040302 gives 2003, and its message is 'This
                // app is not registered.'
                return "Launching server error";
            case LAUNCHING_NOT_EXIST_CLIENT_ID :
                return "The client ID does not exist.";
            case LAUNCHING_UNREGISTERED_APP :
                return "This app is not registered.";
            case LAUNCHING_UNREGISTERED_CLIENT :
                return "This client is not registered.";

            // Gamebase Auth errors
            case AUTH_USER_CANCELED :
                return "User cancel";
            case AUTH_NOT_SUPPORTED_PROVIDER :
                return "Not supported provider";
            case AUTH_NOT_EXIST_MEMBER :
                return "Not exist member";
            case AUTH_EXTERNAL_LIBRARY_INITIALIZATION_ERROR :
                return "Failed to initialize external library.";
            case AUTH_EXTERNAL_LIBRARY_ERROR :
                return "External library error";
            case AUTH_ALREADY_IN_PROGRESS_ERROR :
                return "Previous authentication process is not finished yet.";
            case AUTH_INVALID_GAMEBASE_TOKEN :
                // A user sees this text after newClientErrorCode maps -4010101, -4010003, or
                // -4010203 from a logout API, to 3011.
                return "You have been logged out because your Gamebase Access Token is not valid. Please try logging in again.";
            case AUTH_AUTHENTICATION_SERVER_ERROR :
                return "An error occurred from the authentication server.";
            case AUTH_TOKEN_LOGIN_FAILED :
                // AUTH_TOKEN_LOGIN_FAILED (3101) and AUTH_IDP_LOGIN_FAILED (3201) share the text
                // 'Login failed', so code that must tell them apart has to compare the numeric
                // code, not the message.
                return "Login failed";
            case AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO :
                return "Invalid token info";
            case AUTH_TOKEN_LOGIN_INVALID_LAST_LOGGED_IN_IDP :
                return "Invalid last logged in provider";
            case AUTH_IDP_LOGIN_FAILED :
                return "Login failed";
            case AUTH_IDP_LOGIN_INVALID_IDP_INFO :
                return "Invalid IDP information";
            case AUTH_ADD_MAPPING_FAILED :
                return "Mapping failed";
            case AUTH_ADD_MAPPING_ALREADY_MAPPED_TO_OTHER_MEMBER :
                return "Already mapped to other member";
            case AUTH_ADD_MAPPING_ALREADY_HAS_SAME_IDP :
                return "Already has same IDP";
            case AUTH_ADD_MAPPING_INVALID_IDP_INFO :
                // This is the same text as AUTH_IDP_LOGIN_INVALID_IDP_INFO. Only the code, 3304
                // versus 3202, separates the mapping case from the login case.
                return "Invalid IDP information";
            case AUTH_ADD_MAPPING_CANNOT_ADD_GUEST_IDP :
                return "Mapping with guest IdP is unavailable";
            case AUTH_ADD_MAPPING_FORCIBLY_NOT_EXIST_KEY :
                return "The forcingMappingKey does not exist.";
            case AUTH_ADD_MAPPING_FORCIBLY_ALREADY_USED_KEY :
                return "This forcingMappingKey was already used.";
            case AUTH_ADD_MAPPING_FORCIBLY_EXPIRED_KEY :
                return "This forcingMappingKey has expired.";
            case AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_IDP :
                return "Failed as trying to mapping with different idP.";
            case AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_AUTHKEY :
                return "Failed as trying to mapping with different authKey(account).";
            case AUTH_REMOVE_MAPPING_FAILED :
                return "Remove mapping failed";
            case AUTH_REMOVE_MAPPING_LAST_MAPPED_IDP :
                // newClientErrorCode produces this code from status -4060401, and the logged-in
                // case below from -4050201.
                return "Remove mapping failed because this provider is last mapped IDP";
            case AUTH_REMOVE_MAPPING_LOGGED_IN_IDP :
                return "Currently logged-in provider can not be remove mapping";
            case AUTH_LOGOUT_FAILED :
                return "Logout failed";
            case AUTH_WITHDRAW_FAILED :
                return "Withdraw failed";
            case AUTH_WITHDRAW_ALREADY_TEMPORARY_WITHDRAW :
                // newClientErrorCode produces this code from status -4130404, and the next one
                // (3603) from -4130402.
                return "You are already applying for withdrawal.";
            case AUTH_WITHDRAW_NOT_TEMPORARY_WITHDRAW :
                return "You have never asked withdraw.";
            case AUTH_NOT_PLAYABLE :
                return "Not playable";
            case AUTH_TRANSFERACCOUNT_EXPIRED:
                return "The transfer account has expired.";
            case AUTH_TRANSFERACCOUNT_BLOCK:
                return "The transfer account has been blocked due to multiple trials of invalid id and password.";
            case AUTH_TRANSFERACCOUNT_INVALID_ID:
                return "Invalid ID";
            case AUTH_TRANSFERACCOUNT_INVALID_PASSWORD:
                return "Invalid Password";
            case AUTH_TRANSFERACCOUNT_CONSOLE_NO_CONDITION:
                return "The transfer account configuration is not set in TOAST console.";
            case AUTH_TRANSFERACCOUNT_NOT_EXIST:
                return "There does not exist issued transfer account. Please issue it first.";
            case AUTH_TRANSFERACCOUNT_ALREADY_EXIST_ID:
                return "Transfer Account already exists.";
            case AUTH_TRANSFERACCOUNT_ALREADY_USED:
                return "This transfer account was already used.";
            case AUTH_UNKNOWN_ERROR :
                return "Auth unknown error";

            // Gamebase Purchase errors
            case PURCHASE_NOT_INITIALIZED :
                return "Purchase not initialized";
            case PURCHASE_USER_CANCELED :
                return "User canceled purchase";
            case PURCHASE_NOT_FINISHED_PREVIOUS_PURCHASING :
                return "Not finished previous purchasing yet";
            // PURCHASE_NOT_ENOUGH_CASH is deprecated but still has a case, so an error built with
            // 4004 keeps its specific text.
            case PURCHASE_NOT_ENOUGH_CASH :
                return "Not enough cash";
            case PURCHASE_INACTIVE_PRODUCT_ID :
                // Inactive and missing product IDs are the only purchase codes newClientErrorCode
                // produces, from statuses -4001001 (4005) and -4041001 (4006).
                return "GamebaseProductID is not activated.";
            case PURCHASE_NOT_EXIST_PRODUCT_ID :
                return "GamebaseProductID is not exist.";
            case PURCHASE_LIMIT_EXCEEDED :
                return "Purchase limit exceeded.";
            case PURCHASE_PENDING :
                return "Further action is required to complete payment.";
            case PURCHASE_EXTERNAL_LIBRARY_ERROR :
                // 'External library error' is shared by 3009, 4201 and 5101, so only the numeric
                // code tells which module reported it.
                return "External library error";
            case PURCHASE_NOT_SUPPORTED_MARKET :
                return "Store code is invalid";
            case PURCHASE_UNKNOWN_ERROR :
                return "Purchase unknown error";

            // Gamebase Push errors
            case PUSH_EXTERNAL_LIBRARY_ERROR :
                return "External library error";
            case PUSH_ALREADY_IN_PROGRESS_ERROR :
                return "Push API is already in progress";
            case PUSH_UNKNOWN_ERROR :
                return "Push unknown error";

            // Gamebase Error code of the Gamebase server
            case SERVER_INTERNAL_ERROR :
                return "Gamebase Server internal error";
            case SERVER_REMOTE_SYSTEM_ERROR :
                return "Gamebase Server remote system error";
            case SERVER_UNKNOWN_ERROR :
                return "Gamebase Server unknown error";

            // Gamebase UI errors
            case UI_IMAGE_NOTICE_TIMEOUT :
                return "Timeout occurred while displaying image notices.";
            case UI_IMAGE_NOTICE_NOT_SUPPORTED_OS :
                return "Rolling type image notice is not supported on devices with OS version <= 19.";
            case UI_COMMUNITY_FAIL_INVALID_URL :
                return "Community URL generation failed.";
            case UI_COMMUNITY_FAIL_ISSUE_SHORT_TERM_TICKET :
                // Community (6932) and service-center (6912) ticket failures return identical text
                // and are distinguished only by code.
                return "Failed to create ShortTermTicket.";
            case UI_COMMUNITY_FAIL_ANDROID_DUPLICATED_VIEW :
                return "Gamebase community is already open.";
            case UI_CONTACT_FAIL_INVALID_URL :
                return "Service center URL generation failed.";
            case UI_CONTACT_FAIL_ISSUE_SHORT_TERM_TICKET :
                return "Failed to create ShortTermTicket.";
            case UI_CONTACT_FAIL_ANDROID_DUPLICATED_VIEW :
                return "Service center is already open.";
            case UI_TERMS_NOT_EXIST_IN_CONSOLE :
                // newClientErrorCode reaches the first three terms codes from statuses -4001108,
                // -4001110 and -4001106 respectively.
                return "The terms and conditions information is not registered on the console.";
            case UI_TERMS_NOT_EXIST_FOR_DEVICE_COUNTRY :
                return "The terms and conditions information corresponding to the device country code is not registered on the console.";
            case UI_TERMS_UNREGISTERED_SEQ :
                return "The unregistered terms Seq value.";
            case UI_TERMS_ALREADY_IN_PROGRESS_ERROR :
                return "Terms API is already in progress";
            case UI_TERMS_ANDROID_DUPLICATED_VIEW :
                return "The terms and conditions web view is already open.";
            case UI_GAME_NOTICE_FAIL_INVALID_URL :
                return "Failed to generate the game notice URL.";
            case UI_GAME_NOTICE_FAIL_ANDROID_DUPLICATED_VIEW :
                return "The webview of the game notice is already open.";
            case UI_UNKNOWN_ERROR :
                return "UI unknown error";

            // Gamebase Web View
            case WEBVIEW_INVALID_URL :
                return "The url is invalid. Please check it first.";
            case WEBVIEW_TIMEOUT :
                return "Timeout occurred while displaying web view.";
            case WEBVIEW_HTTP_ERROR :
                return "Display of the webview failed due to an HTTP error.";
            case WEBVIEW_OPENED_NEW_BROWSER_BEFORE_CLOSE :
                return "A new webview is opened before closing the browser type webview.";
            case WEBVIEW_UNKNOWN_ERROR :
                return "Web view unknown error.";

            // Gamebase Logger
            case LOGGER_NOT_INITIALIZED :
                return "Logger not initialized.";
            case LOGGER_EXTERNAL_LIBRARY_ERROR :
                return "Logger external library error";
            case LOGGER_UNKNOWN_ERROR :
                return "Logger unknown error";

            // Gamebase Socket error
            case SOCKET_RESPONSE_TIMEOUT :
                // Case order inside a Java switch does not affect matching, because every label is
                // a distinct constant. The socket codes can therefore sit last without shadowing
                // anything.
                return "Socket response timeout";

            case SOCKET_ERROR :
                return "Socket error";

            case SOCKET_UNKNOWN_ERROR :
                return "Socket unknown error";
        }

        // This second switch is reached only when the first one returned nothing. It matches
        // ANDROID_ACTIVITY_DESTROYED (31) alone, so codes such as 32, 33 and 51 continue to the
        // fallback below.
        switch (code) {
            // Gamebase Android error code
            case ANDROID_ACTIVITY_DESTROYED :
                return "Activity is destroyed";
        }

        // Fallback for any code no case matched, including values no constant declares, such as
        // negative numbers.
        return "Unknown error";
    }

    // create new Error with default message
    public static GamebaseException newError(@NonNull final String domain, final int code) {
        // Supplies no detail, no Intent and no cause, so the message is exactly
        // newErrorMessage(code). For example, newError(domain, 3) carries 'Invalid parameter'.
        return newErrorWithAppendMessage(domain, code, null, null, null);
    }

    // create new Error with append message
    /** The error for a value that is null where it must not be: INVALID_PARAMETER naming it. */
    public static GamebaseException isNull(@NonNull final String domain, @NonNull final String name) {
        // For example, isNull(domain, "activity") yields code 3 with the message "Invalid
        // parameter ('activity' is null.)". String concatenation turns a null name into the text
        // null instead of throwing.
        return newErrorWithAppendMessage(domain, INVALID_PARAMETER, "'" + name + "' is null.");
    }

    /**
     * Adds detail text only and passes null for both the Intent and the cause, so the result
     * carries no extras and no cause.
     */
    public static GamebaseException newErrorWithAppendMessage(@NonNull final String domain, final int code, @Nullable final String appendMessage) {
        return newErrorWithAppendMessage(domain, code, appendMessage, null, null);
    }

    // create new Error with default message and original data
    public static GamebaseException newError(@NonNull final String domain, final int code, @Nullable final Intent originalData) {
        // A literal null passed as the third argument of newError matches both this overload and
        // the Throwable one. Java rejects that call as ambiguous, so callers must pass a typed
        // variable or a cast.
        return newErrorWithAppendMessage(domain, code, null, originalData, null);
    }

    // create new Error appended message and original data
    public static GamebaseException newErrorWithAppendMessage(@NonNull final String domain, final int code, @Nullable final String appendMessage, @Nullable final Intent originalData) {
        // The same ambiguity applies here. newErrorWithAppendMessage(domain, code, text, null)
        // matches both the Intent and the Throwable four-argument overloads and does not compile
        // without a cast.
        return newErrorWithAppendMessage(domain, code, appendMessage, originalData, null);
    }

    // create new Error with default message and throwable
    public static GamebaseException newError(@NonNull final String domain, final int code, @Nullable final Throwable throwable) {
        // Routes through the four-argument Throwable overload instead of going straight to the
        // five-argument one. Because throwable is declared as Throwable, Java resolves this call
        // unambiguously even though appendMessage is a literal null.
        return newErrorWithAppendMessage(domain, code, null, throwable);
    }

    // create new Error appended message and throwable
    public static GamebaseException newErrorWithAppendMessage(@NonNull final String domain, final int code, @Nullable final String appendMessage, @Nullable final Throwable throwable) {
        // Fills the Intent slot with null, so errors built through the Throwable overloads never
        // carry copied extras.
        return newErrorWithAppendMessage(domain, code, appendMessage, null, throwable);
    }

    // create new Error appended message
    public static GamebaseException newErrorWithAppendMessage(@NonNull final String domain, final int code, @Nullable final String appendMessage, @Nullable final Intent originalData, @Nullable final Throwable throwable) {
        // The message always starts from the fixed text for the code. An unrecognised code still
        // gives a usable message, 'Unknown error'.
        String message = newErrorMessage(code);

        // Detail is appended only when it passes the isNullOrEmpty check, so null leaves the
        // default text untouched. For example, code 3001 with 'back key' gives 'User cancel (back
        // key)'.
        if (!StringUtil.isNullOrEmpty( appendMessage )) {
            message += " (" + appendMessage + ")";
        }

        // The exception is created before any extras are copied, so it is returned even if the
        // copying below fails. Domain, code, composed message and cause are passed to its
        // constructor in that order.
        GamebaseException error = new GamebaseException(domain, code, message, throwable);

        // Any exception thrown while reading or storing the extras is caught and ignored. Extras
        // copied before the failure stay on the error, and the remaining ones are dropped.
        try {
            if (originalData != null) {
                // Copy the extras of the original data into the error
                BaseBundle extras = originalData.getExtras();
                // Intent.getExtras returns null when the Intent holds no extras, and this check
                // skips the loop in that case.
                if( extras != null ) {
                    // Each key of the Intent's extras is copied one by one under the same name,
                    // with its value passed as returned by get, whatever its type.
                    for (String key : extras.keySet()) {
                        error.putExtra(key, extras.get(key));
                    }
                }
            }
        } catch (Exception e) {
            // Do nothing
        }

        return error;
    }

    /**
     * error code map from new Client
     */
    public static int newClientErrorCode(final int status, @NonNull final String originCode)
    {
        // This starting value equals the default branch's result. Any status not listed below
        // returns SERVER_UNKNOWN_ERROR (8999); for example, status -1 gives 8999.
        int newCode = GamebaseError.SERVER_UNKNOWN_ERROR;

        // Only the numeric status chooses the result, except for -4000404 and -4010203, where
        // originCode also decides. originCode must be non-null, because the -4000404 branch calls
        // equalsIgnoreCase on it.
        switch(status)
        {
            // Gamebase Server ----------------------------------------------------------------------------------
            case -5110920:
            // Twelve statuses collapse into SERVER_INTERNAL_ERROR (8001), all carrying the message
            // 'Gamebase Server internal error'. The original status cannot be recovered from the
            // returned int.
            case -5110201:
            case -5040202:
            case -5040201:
            case -5000202:
            case -5000101:
            case -5000001:
            case -4000924:
            case -4000923:
            case -4000922:
            case -4000921:
            case -4000920:
                newCode = GamebaseError.SERVER_INTERNAL_ERROR;
                break;

            // Status -5000002 alone maps to 8002. Its neighbour -5000001 belongs to the
            // internal-error group above.
            case -5000002:
                newCode = GamebaseError.SERVER_REMOTE_SYSTEM_ERROR;
                break;

                // Gamebase Launching -------------------------------------------------------------------------------
            case -5100201:
                // The launching statuses map one-to-one. For example, -4040301 gives 2002, whose
                // message is 'The client ID does not exist.'
                newCode = GamebaseError.LAUNCHING_SERVER_ERROR;
                break;
            case -4040301:
                newCode = GamebaseError.LAUNCHING_NOT_EXIST_CLIENT_ID;
                break;
            case -4040302:
                newCode = GamebaseError.LAUNCHING_UNREGISTERED_APP;
                break;
            case -4040303:
                newCode = GamebaseError.LAUNCHING_UNREGISTERED_CLIENT;
                break;

            // Gamebase Auth ------------------------------------------------------------------------------------
            case -4050201:
                // Mapping removal fails with 3403 for -4050201 (the currently logged-in IdP) and
                // with 3402 for -4060401 (the last mapped IdP).
                newCode = GamebaseError.AUTH_REMOVE_MAPPING_LOGGED_IN_IDP;
                break;
            case -4060401:
                newCode = GamebaseError.AUTH_REMOVE_MAPPING_LAST_MAPPED_IDP;
                break;
            case -4040401:
                newCode = GamebaseError.AUTH_NOT_EXIST_MEMBER;
                break;
            case -4040403:
                newCode = GamebaseError.AUTH_TRANSFERACCOUNT_NOT_EXIST;
                break;
            case -4040404:
                // The forced-mapping statuses -4040404, -4100404, -4100405, -4000410 and -4000411
                // select 3311 to 3315 in that order.
                newCode = GamebaseError.AUTH_ADD_MAPPING_FORCIBLY_NOT_EXIST_KEY;
                break;
            case -4100404:
                newCode = GamebaseError.AUTH_ADD_MAPPING_FORCIBLY_ALREADY_USED_KEY;
                break;
            case -4100405:
                newCode = GamebaseError.AUTH_ADD_MAPPING_FORCIBLY_EXPIRED_KEY;
                break;
            case -4000410:
                newCode = GamebaseError.AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_IDP;
                break;
            case -4000411:
                newCode = GamebaseError.AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_AUTHKEY;
                break;
            case -4100403:
                newCode = GamebaseError.AUTH_TRANSFERACCOUNT_EXPIRED;
                break;
            case -4000927:
                newCode = GamebaseError.AUTH_TRANSFERACCOUNT_INVALID_PASSWORD;
                break;
            case -4000925:
                newCode = GamebaseError.AUTH_TRANSFERACCOUNT_ALREADY_EXIST_ID;
                break;
            case -4000901:
                newCode = GamebaseError.AUTH_TRANSFERACCOUNT_BLOCK;
                break;
            case -4100402:
                newCode = GamebaseError.AUTH_TRANSFERACCOUNT_ALREADY_USED;
                break;
            case -4040920:
                newCode = GamebaseError.AUTH_TRANSFERACCOUNT_INVALID_ID;
                break;
            case -4041001:
                // Two purchase codes come out of this auth-labelled block: -4041001 gives 4006 and
                // -4001001 gives 4005. The position of a case label has no effect on the result.
                newCode = GamebaseError.PURCHASE_NOT_EXIST_PRODUCT_ID;
                break;
            case -4001001:
                newCode = GamebaseError.PURCHASE_INACTIVE_PRODUCT_ID;
                break;
            case -4040901:
                newCode = GamebaseError.AUTH_TRANSFERACCOUNT_CONSOLE_NO_CONDITION;
                break;
            case -4000409:
                // -4000409 yields the general code SAME_REQUESTOR (8) rather than an auth code in
                // the 3xxx range.
                newCode = GamebaseError.SAME_REQUESTOR;
                break;

            case -4120401:
                // The add-mapping conflicts map as follows: -4120401 gives 3302, -4120402 gives
                // 3303 and -4120405 gives 3305.
                newCode = GamebaseError.AUTH_ADD_MAPPING_ALREADY_MAPPED_TO_OTHER_MEMBER;
                break;
            case -4120402:
                newCode = GamebaseError.AUTH_ADD_MAPPING_ALREADY_HAS_SAME_IDP;
                break;
            case -4120404:
                // -4120404 gives NOT_GUEST_OR_HAS_OTHERS (9), another general code placed among
                // the mapping statuses.
                newCode = GamebaseError.NOT_GUEST_OR_HAS_OTHERS;
                break;
            case -4120405:
                newCode = GamebaseError.AUTH_ADD_MAPPING_CANNOT_ADD_GUEST_IDP;
                break;
            case -4130402:
                // -4130402 and -4130404 map to 3603 and 3602 respectively, the reverse of their
                // numeric order.
                newCode = GamebaseError.AUTH_WITHDRAW_NOT_TEMPORARY_WITHDRAW;
                break;
            case -4130404:
                newCode = GamebaseError.AUTH_WITHDRAW_ALREADY_TEMPORARY_WITHDRAW;
                break;
            case -4100401:
                // AUTH_WITHDRAW_FAILED is reachable two ways: directly from -4100401, and from
                // -4000404 when originCode is 'withdraw'.
                newCode = GamebaseError.AUTH_WITHDRAW_FAILED;
                break;


            // Gamebase UI --------------------------------------------------------------------------------------
            case -4001108:
                // The terms statuses select 6921, 6922 and 6923, and newErrorMessage then supplies
                // the texts about console registration.
                newCode = GamebaseError.UI_TERMS_NOT_EXIST_IN_CONSOLE;
                break;
            case -4001110:
                newCode = GamebaseError.UI_TERMS_NOT_EXIST_FOR_DEVICE_COUNTRY;
                break;
            case -4001106:
                newCode = UI_TERMS_UNREGISTERED_SEQ;
                break;

            // Error code depends on the API that was called
            case -4000404:
                // Check originCode
                if (originCode.equalsIgnoreCase("tokenLogin")) {
                    // The match ignores case, so originCode 'TOKENLOGIN' or 'tokenlogin' both give
                    // 3102. The names are tried in order and the first equal one wins.
                    newCode = GamebaseError.AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO;
                } else if (originCode.equalsIgnoreCase("idPLogin")) {
                    // When called from idPLogin, this status gives the failed-login code 3201, not
                    // the invalid-IdP code 3202.
                    newCode = GamebaseError.AUTH_IDP_LOGIN_FAILED;
                } else if (originCode.equalsIgnoreCase("addMapping")) {
                    newCode = GamebaseError.AUTH_ADD_MAPPING_FAILED;
                } else if (originCode.equalsIgnoreCase("removeMapping")) {
                    newCode = GamebaseError.AUTH_REMOVE_MAPPING_FAILED;
                } else if (originCode.equalsIgnoreCase("withdraw")) {
                    // For example, status -4000404 with originCode 'Withdraw' returns 3601.
                    newCode = GamebaseError.AUTH_WITHDRAW_FAILED;
                } else if (originCode.equalsIgnoreCase("logout")) {
                    newCode = GamebaseError.AUTH_LOGOUT_FAILED;
                } else {
                    // Any other originCode falls to AUTH_UNKNOWN_ERROR (3999), not to
                    // SERVER_UNKNOWN_ERROR (8999) as unlisted statuses do.
                    newCode = GamebaseError.AUTH_UNKNOWN_ERROR;
                }
                // This break stops control from falling into the -4010203 case below, whose
                // if/else would otherwise overwrite newCode.
                break;

            // Gamebase Invalid ---------------------------------------------------------------------------------
            case -4010203:
                // Reported as an invalid Gamebase token when called from the logout API
                if (LogoutManager.isLogoutApi( originCode )) {
                    // The result rests on LogoutManager.isLogoutApi(originCode). For a name it
                    // accepts the result is 3011, and otherwise it is 3012.
                    newCode = GamebaseError.AUTH_INVALID_GAMEBASE_TOKEN;
                } else {
                    newCode = GamebaseError.AUTH_AUTHENTICATION_SERVER_ERROR; // 3012
                }
                break;
            // Both statuses map straight to 3011 regardless of originCode, unlike -4010203 above.
            case -4010101:
            case -4010003:
                newCode = GamebaseError.AUTH_INVALID_GAMEBASE_TOKEN;
                break;
            // Both statuses map to the general NOT_SUPPORTED (10), not to a platform-specific
            // variant from 11 to 15.
            case -4040202:
            case -4040101:
                newCode = GamebaseError.NOT_SUPPORTED;
                break;
            case -4150101:
            case -4000201:
                newCode = GamebaseError.INVALID_JSON_FORMAT;
                break;
            // Thirteen statuses collapse to INVALID_PARAMETER (3). The labels are not in numeric
            // order, so check the whole switch before adding a status, because a duplicate case
            // label is a compile error.
            case -4040201:
            case -4000004:
            case -4000002:
            case -4000003:
            case -4000005:
            case -4000006:
            case -4000401:
            case -4000001:
            case -4000202:
            case -4010001:
            case -4010002:
            case -4010004:
            case -4010202:
                newCode = GamebaseError.INVALID_PARAMETER;
                break;
            // INVALID_MEMBER (6) here and BANNED_MEMBER (7) below each take three statuses.
            case -4000403:
            case -4000402:
            case -4010204:
                newCode = GamebaseError.INVALID_MEMBER;
                break;
            case -4010205:
            case -4000405:
            case -4000406:
                newCode = GamebaseError.BANNED_MEMBER;
                break;

            // Gamebase Unknown ---------------------------------------------------------------------------------
            default:
                // Repeats the initial value, so the result is assigned explicitly on every path.
                // For example, status 0 or any positive status returns 8999, because every listed
                // status is negative.
                newCode = GamebaseError.SERVER_UNKNOWN_ERROR;
                break;
        }

        // The returned int is a client code that newErrorMessage and the newError overloads accept
        // directly.
        return newCode;
    }
}
