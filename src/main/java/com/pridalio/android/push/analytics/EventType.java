package com.pridalio.android.push.analytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Definition for the {@link AnalyticsEvent} event type.
 */
@Deprecated
@Retention(RetentionPolicy.SOURCE)
public @interface EventType {
    /**
     * Event when push is opened.
     */
    String OPENED = "OPENED";
    /**
     * Event when push is received.
     */
    String RECEIVED = "RECEIVED";
}
