package com.cynovio.android.util;

import androidx.annotation.Nullable;

/**
 * Null-safe object comparison shared by the SDK parts.
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    /**
     * Returns true if both are null, or if a.equals(b).
     */
    public static boolean equals(@Nullable Object a, @Nullable Object b) {
        return (a == b) || (a != null && a.equals(b));
    }

    /**
     * Same as {@link #equals(Object, Object)}.
     */
    public static boolean isEqual(@Nullable Object a, @Nullable Object b) {
        return equals(a, b);
    }
}
