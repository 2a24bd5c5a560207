package com.cynovio.android.push.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * API 호출 에러 상수
 *
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ErrorCode {

    /**
     * Push API 호출 성공
     */
    int SUCCESS = 0;

    /**
     * 네트워크 오류
     */
    int ERROR_NETWORK = -1;

    /**
     * Negative codes are raised on the client. checkHeader forwards the server's resultCode as it
     * is, so values outside this list can also occur.
     */
    int ERROR_REQUEST = -2;

    /**
     * 빈 응답
     */
    int ERROR_EMPTY_RESPONSE = -3;

    int ERROR_UNKNOWN = -4;

    /**
     * 응답 파싱 실패
     */
    int ERROR_PARSE = -5;

    int ERROR_AUTH = -6;

    int ERROR_TIMEOUT = -7;

    int ERROR_NOT_FOUND_TOKEN = 40401;

    int ERROR_NOT_FOUND = 404000;
}
