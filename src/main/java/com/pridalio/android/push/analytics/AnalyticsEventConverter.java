/*
 * Converts the legacy receipt event into the other analytics package's builder-made event. It
 * checks the type and zone first, then translates the type. Two helpers map the type string onto
 * target names and reject anything unknown.
 */
package com.pridalio.android.push.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;

/**
 * {@link AnalyticsEvent}의 변환 클래스입니다.
 */
@Deprecated
public final class AnalyticsEventConverter {
    /**
     * {@link AnalyticsEvent} 정보를 {@link com.cynovio.android.push.analytics.AnalyticsEvent} 정보로 변환합니다.
     *
     * @param context android 어플리케이션의 context
     * @param event   변환할 수신확인 로그 {@link AnalyticsEvent}
     * @return 변환된 {@link com.cynovio.android.push.analytics.AnalyticsEvent}
     * @throws IllegalArgumentException 이벤트 타입 또는 ServiceZone이 없거나 이벤트 타입이 올바르지 않은 경우
     */
    public static @NonNull com.cynovio.android.push.analytics.AnalyticsEvent convert(@NonNull Context context, @NonNull AnalyticsEvent event) {
        // A null type needs this check because toPushEventType switches on the string, and a
        // switch on a null String throws NullPointerException rather than the
        // IllegalArgumentException callers expect.
        if (event.getEventType() == null) {
            throw new IllegalArgumentException("EventType is null.");
        }
        // A null zone is rejected here before it could reach ServiceZone.fromString.
        if (event.getServiceZone() == null) {
            throw new IllegalArgumentException("ServiceZone's name is null.");
        }

        // The type is translated before any other field is read, so an unknown type throws before
        // the builder is used. The other fields pass through unchanged, except the zone, which is
        // parsed from its string.
        return new com.cynovio.android.push.analytics.AnalyticsEvent.Builder(context, toPushEventType(event.getEventType()))
                .setAppKey(event.getAppKey())
                .setServiceZone(ServiceZone.fromString(event.getServiceZone()))
                .setPushType(event.getPushType())
                .setReceiptData(event.getReceiptData())
                .setDate(event.getDate())
                .build();
    }

    /**
     * The constants hold the same strings as the results, so any accepted input comes back
     * unchanged. For example, "OPENED" yields "OPENED", while "opened" throws.
     */
    public static @NonNull String toPushEventType(@NonNull String eventType) {
        switch (eventType) {
            case AnalyticsEventType.TYPE_OPENED:
                return "OPENED";
            case AnalyticsEventType.TYPE_RECEIVED:
                return "RECEIVED";
            default:
                throw new IllegalArgumentException("EventType not matched.");
        }
    }

    /**
     * Gives exactly the same mapping as toPushEventType, case for case.
     */
    public static @NonNull String toPushEventTypeName(@NonNull String eventType) {
        switch (eventType) {
            case AnalyticsEventType.TYPE_OPENED:
                return "OPENED";
            case AnalyticsEventType.TYPE_RECEIVED:
                return "RECEIVED";
            default:
                throw new IllegalArgumentException("EventType not matched.");
        }
    }
}
