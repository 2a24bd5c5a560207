package com.pridalio.android.gamebase;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Gamebase's helpers for configuration values. */
public final class GamebaseUtil {
    private GamebaseUtil() {
    }

    /** The server zones a game can be configured for. */
    public static final class ZoneType {
        public static final String REAL = "real";
        public static final String ALPHA = "alpha";
        public static final String BETA = "beta";

        private static final List<String> SUPPORTED = Arrays.asList(REAL, ALPHA, BETA);

        private ZoneType() {
        }

        /** Whether {@code zoneType} names a zone, in any case. */
        public static boolean isValid(@Nullable String zoneType) {
            return zoneType != null && SUPPORTED.contains(zoneType.toLowerCase(Locale.ROOT));
        }

        /** Whether {@code zoneType} is a zone exactly as the SDK writes it. */
        public static boolean isSupported(@Nullable String zoneType) {
            return zoneType != null && SUPPORTED.contains(zoneType);
        }

        /** Whether {@code zoneType} may be used; any valid zone may. */
        public static boolean isAllowed(@Nullable String zoneType) {
            return isValid(zoneType);
        }
    }
}
