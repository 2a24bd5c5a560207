package com.cynovio.android.push.logging;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Push 로깅 지정을 위한 annotation (작업별 구분)
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
public @interface LogAction {
    /**
     * Get token
     */
    String ACTION_GET_TOKEN = "GET_TOKEN";

    /**
     * Register
     */
    String ACTION_REGISTER = "REGISTER";

    /**
     * Unregister
     */
    String ACTION_UNREGISTER = "UNREGISTER";

    /**
     * Query
     */
    String ACTION_QUERY = "QUERY";

    /**
     * Analytics
     */
    String ACTION_ANALYTICS = "ANALYTICS";

    /**
     * Notification
     */
    String ACTION_NOTIFICATION = "NOTIFICATION";

    /**
     * 사용자 태그 설정
     */
    String ACTION_USER_TAG = "USER_TAG";
}
