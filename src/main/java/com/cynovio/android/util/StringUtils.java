package com.cynovio.android.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * String helpers shared by the SDK parts.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Returns true if the value is null or has no characters.
     */
    public static boolean isEmpty(@Nullable CharSequence value) {
        return value == null || value.length() == 0;
    }

    /**
     * Same as {@link #isEmpty(CharSequence)}.
     */
    public static boolean isNullOrEmpty(@Nullable CharSequence value) {
        return isEmpty(value);
    }

    /**
     * Returns the value, or an empty string for null.
     */
    @NonNull
    public static String nullToEmpty(@Nullable String value) {
        return value == null ? "" : value;
    }
}
