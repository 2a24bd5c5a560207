package com.cynovio.android.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats and parses the ISO 8601 date strings (e.g. "2024-01-31T09:30:00.000+09:00") that the
 * SDK parts exchange with their servers.
 */
public final class DateFormatter {

    private static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    private static final String PATTERN_NO_MILLIS = "yyyy-MM-dd'T'HH:mm:ssXXX";

    private DateFormatter() {
    }

    /**
     * Formats the date in the device's time zone.
     */
    @NonNull
    public static String format(@NonNull Date date) {
        return new SimpleDateFormat(PATTERN, Locale.US).format(date);
    }

    /**
     * Parses a date string, with or without milliseconds. Returns null for a null, empty or
     * malformed string.
     */
    @Nullable
    public static Date parse(@Nullable String date) {
        if (StringUtils.isEmpty(date)) {
            return null;
        }
        for (String pattern : new String[]{PATTERN, PATTERN_NO_MILLIS}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(date);
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }
}
