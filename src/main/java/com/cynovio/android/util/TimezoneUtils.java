package com.cynovio.android.util;

import androidx.annotation.NonNull;

import java.util.TimeZone;

/**
 * Time zone of the device.
 */
public final class TimezoneUtils {

    private TimezoneUtils() {
    }

    /**
     * Returns the id of the device's default time zone, e.g. "Asia/Seoul".
     */
    @NonNull
    public static String getTimezoneId() {
        return TimeZone.getDefault().getID();
    }
}
