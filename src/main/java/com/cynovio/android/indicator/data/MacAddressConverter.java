package com.cynovio.android.indicator.data;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.Arrays;

class MacAddressConverter {
    private MacAddressConverter() {
    }

    @VisibleForTesting
    static char[] stripSeparators(@NonNull String plain) {
        plain = plain.replace(":", "");
        return plain.toCharArray();
    }

    /**
     * Expects 12 hex digits once colons are removed. The first 9 digits become one number. The
     * last 3, from 0 to 4095, index LookupTable.ENTRIES. Shorter input throws.
     */
    static String toNumericId(@NonNull String macAddress) {
        char[] chars = stripSeparators(macAddress);

        char[] macPart = Arrays.copyOf(chars, 9);
        char[] idxPart = Arrays.copyOfRange(chars, 9, 12);

        long hexPrime = Long.parseLong(new String(macPart), 16);
        long hexRandom = Long.parseLong(new String(idxPart), 16);

        char[] originalRandom = LookupTable.ENTRIES[(int) hexRandom].toCharArray();

        // Each table entry must hold hex digits at positions 0-7, 9-12, 14-17 and 19-22.
        char[] random1As16 = Arrays.copyOf(originalRandom, 8);
        char[] random2As16 = Arrays.copyOfRange(originalRandom, 9, 13);
        char[] random3As16 = Arrays.copyOfRange(originalRandom, 14, 18);
        char[] random4As16 = Arrays.copyOfRange(originalRandom, 19, 23);

        long rand1 = Long.parseLong(new String(random1As16), 16);
        long rand2 = Long.parseLong(new String(random2As16), 16);
        long rand3 = Long.parseLong(new String(random3As16), 16);
        long rand4 = Long.parseLong(new String(random4As16), 16);

        // At most 0xFFFFFFFF * 0xFFFF + 2 * 0xFFFF + 0xFFFFFFFFF, about 2.8e14, so the sum cannot
        // overflow a long.
        long finalId = (rand1 * rand2 + rand3 + rand4 + hexPrime);

        return String.valueOf(finalId);
    }
}
