/*
 * Holds the string keys that PushLogger uses when it builds the field map attached to each push
 * log entry. Keeping them in one package-private class lets every logging method spell each field
 * the same way.
 */
package com.cynovio.android.push.logging;

class LogKeys {
    /**
     * pushType
     */
    static final String KEY_PUSH_TYPE = "pushType";

    /**
     * action
     */
    static final String KEY_ACTION = "action";

    /**
     * token
     */
    static final String KEY_TOKEN = "token";

    /**
     * oldToken
     */
    static final String KEY_OLD_TOKEN = "oldToken";

    /**
     * userID
     */
    static final String KEY_USER_ID = "userID";

    /**
     * requestUrl
     */
    static final String KEY_REQUEST_URL = "requestUrl";

    /**
     * responseBody
     */
    static final String KEY_RESPONSE_BODY = "responseBody";

    /**
     * requestBody
     */
    static final String KEY_REQUEST_BODY = "requestBody";

    /**
     * throwable
     */
    static final String KEY_THROWABLE = "throwable";

    /**
     * The private constructor blocks instantiation, because the class carries only constants.
     */
    private LogKeys() {

    }
}
