package com.pridalio.android.push.analytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 이전 수신확인 이벤트의 유형입니다.
 */
@Deprecated
@Retention(RetentionPolicy.SOURCE)
public @interface AnalyticsEventType {
	/**
	 * Push 메시지를 Device가 수신했을 때를 나타냅니다.
	 */
	String TYPE_RECEIVED = "RECEIVED";

	/**
	 * Push 메시지를 열었을 때를 나타냅니다.
	 */
	String TYPE_OPENED = "OPENED";
}
