package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import org.json.JSONException;

/**
 * Plain JSON object response model.
 *
 * @see BaseResponse
 */
class PlainResponse extends BaseResponse {

    /**
     * Envelope only; callers read the payload through getRootObject.
     */
    PlainResponse(@NonNull String rawJson) throws JSONException {
        super(rawJson);
    }
}
