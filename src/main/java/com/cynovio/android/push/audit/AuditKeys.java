/*
 * Package-private key names that AuditLogger uses for entries in an audit record's custom
 * parameter map. The private constructor keeps the holder from being instantiated.
 */
package com.cynovio.android.push.audit;

class AuditKeys{

    static final String actionKey = "action";

    static final String userIdKey = "userID";

    static final String pushTypeKey = "pushType";

    static final String tokenKey = "token";

    static final String oldTokenKey = "oldToken";

    static final String requestUrlKey = "requestUrl";

    static final String requestBodyKey = "requestBody";

    static final String responseBodyKey = "responseBody";

    static final String throwableKey = "throwable";

    private AuditKeys(){
    }
}
