package com.pridalio.android.push.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;

/**
 * Converter class for the AnalyticsEvent.
 */
@Deprecated
@SuppressWarnings("deprecation")
public final class EventConverter {
    /**
     * Convert a previous analytics event to a new event.
     * @param context {@link Context}
     * @param event {@link AnalyticsEvent}
     * @return {@link com.cynovio.android.push.analytics.AnalyticsEvent}.
     */
    @NonNull
    public static com.cynovio.android.push.analytics.AnalyticsEvent convert(
            @NonNull Context context,
            @NonNull AnalyticsEvent event
    ) {
        // A null event type or service zone is rejected before anything is built, by throwing
        // IllegalArgumentException to the caller.
        if (event.getEventType() == null) {
            throw new IllegalArgumentException("EventType is null.");
        }
        if (event.getServiceZone() == null) {
            throw new IllegalArgumentException("ServiceZone's name is null.");
        }

        // The event type is mapped to a known constant, so an unrecognised value throws here. The
        // date is passed on as the string formatted when the old event was created.
        return new com.cynovio.android.push.analytics.AnalyticsEvent.Builder(context, normalizeEventType(event.getEventType()))
                .setAppKey(event.getAppKey())
                .setServiceZone(ServiceZone.fromString(event.getServiceZone()))
                .setPushType(event.getPushType())
                .setReceiptData(event.getReceiptData())
                .setDate(event.getDate())
                .build();
    }

    /**
     * Returns the matching event type constant.
     * @param eventType the event type
     * @return the matching event type
     * @throws IllegalArgumentException when event type is invalid
     */
    @NonNull
    public static String normalizeEventType(@NonNull String eventType) {
        // A switch on a null String throws NullPointerException, which is why convert() checks for
        // null first. Matching is exact and case-sensitive, and the result is always one of the
        // two constants.
        switch (eventType) {
            case EventType.OPENED:
                return EventType.OPENED;
            case EventType.RECEIVED:
                return EventType.RECEIVED;
        }

        throw new IllegalArgumentException("EventType not matched.");
    }

    /**
     * Validate and allow a valid {@link EventType}.
     *
     * @param eventType {@link EventType} to check
     * @throws IllegalArgumentException when event type is invalid
     * @return the validated event type
     */
    @NonNull
    public static String validateEventType(@NonNull final String eventType) {
        // This behaves exactly like normalizeEventType: OPENED and RECEIVED pass, and anything
        // else throws IllegalArgumentException.
        switch (eventType) {
            case EventType.OPENED:
                return EventType.OPENED;
            case EventType.RECEIVED:
                return EventType.RECEIVED;
        }

        throw new IllegalArgumentException("EventType not matched.");
    }
}
