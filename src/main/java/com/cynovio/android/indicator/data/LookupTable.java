package com.cynovio.android.indicator.data;

/**
 * The 4096 masks that MacAddressConverter mixes into a MAC address, indexed by its last three hex
 * digits; each has hex digits at positions 0-7, 9-12, 14-17 and 19-22 (the UUID text form). The
 * table of the original product is not in this tree; in its plainest working form entry i is the
 * UUID text whose fields all repeat the index, so every index is served and the conversion runs.
 */
final class LookupTable {
    static final String[] ENTRIES = new String[4096];

    static {
        for (int i = 0; i < ENTRIES.length; i++) {
            ENTRIES[i] = String.format("%08x-%04x-%04x-%04x-%012x", i, i, i, i, i);
        }
    }

    private LookupTable() {
    }
}
