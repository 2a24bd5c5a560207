/*
 * Integer result codes for push API calls, as source-only annotation constants; zero means
 * success, and PushApi raises the network, empty-body and parse codes itself.
 */
package com.cynovio.android.push.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ResultCode {
    int SUCCESS = 0;
    int ERROR_NETWORK = -1;
    int ERROR_CODE_MINUS_2 = -2;
    int ERROR_EMPTY_RESPONSE = -3;
    int ERROR_CODE_MINUS_4 = -4;
    int ERROR_PARSE = -5;
    int ERROR_CODE_MINUS_6 = -6;
    int ERROR_CODE_MINUS_7 = -7;
    int ERROR_CODE_40401 = 40401;
    int ERROR_CODE_404000 = 404000;
}
