/*
 * Adds nothing to the base parsing, so only the header status and the trace error can be read.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import org.json.JSONException;

/**
 * An empty response model.
 */
class EmptyResponse extends BaseResponse {

    EmptyResponse(@NonNull String rawJson) throws JSONException {
        super(rawJson);
    }
}
