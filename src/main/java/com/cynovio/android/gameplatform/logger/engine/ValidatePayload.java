package com.cynovio.android.gameplatform.logger.engine;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Checks the payload of an engine request.
 */
public final class ValidatePayload {
    private ValidatePayload() {
    }

    /**
     * True when the payload has every key with a non-null value.
     */
    public static boolean hasParameters(@NonNull JSONObject payload, @NonNull String... keys) {
        for (String key : keys) {
            if (!payload.has(key) || payload.isNull(key)) {
                return false;
            }
        }
        return true;
    }
}
