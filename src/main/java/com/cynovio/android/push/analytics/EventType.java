package com.cynovio.android.push.analytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 애널리틱스 이벤트 타입을 제공한다.<br>
 * 이벤트 타입은 {@link AnalyticsEvent} 생성 시 사용한다.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface EventType {
    /**
     * 메시지 수신 이벤트가 발생한 경우
     */
    String RECEIVED = "RECEIVED";

    /**
     * 메시지 열람 이벤트가 발생한 경우
     */
    String OPENED = "OPENED";
}
