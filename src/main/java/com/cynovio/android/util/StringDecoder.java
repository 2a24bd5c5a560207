package com.cynovio.android.util;

import androidx.annotation.NonNull;

/**
 * Stands where the SDK's hidden host names are resolved. The interleaved parts are NOT decoded:
 * the hosts that the code hides stay hidden. Every hidden host resolves to the one endpoint that
 * the setting "cynovio.endpoint" names (the local stand-in servers), "localhost" when unset.
 */
public final class StringDecoder {

    /**
     * Name of the setting (a system property) that points the clients at this machine.
     */
    public static final String ENDPOINT_SETTING = "cynovio.endpoint";

    private StringDecoder() {
    }

    @NonNull
    public static String decode(@NonNull String first, @NonNull String second) {
        return System.getProperty(ENDPOINT_SETTING, "localhost");
    }
}
