/*
 * A response type whose JSON parsing is done entirely by BaseResponse. Malformed text throws
 * JSONException.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import org.json.JSONException;

public final class PurchaseEventResponse extends BaseResponse {

    PurchaseEventResponse(@NonNull String jsonText) throws JSONException {
        super(jsonText);
    }
}
