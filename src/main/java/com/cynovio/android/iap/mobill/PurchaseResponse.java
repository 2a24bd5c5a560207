package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import org.json.JSONException;

/**
 * Purchase data response.
 */
class PurchaseResponse extends BaseResponse {
    /**
     * Constructor.
     *
     * @param json JSON format response string
     * @throws JSONException the json exception
     */
    PurchaseResponse(@NonNull String json) throws JSONException {
        super(json);
    }

    /**
     * Purchase object from the "result" object.
     *
     * @return the object
     * @throws JSONException the json exception
     */
    @NonNull
    Purchase2 getObject() throws JSONException {
        // Throws JSONException when "result" is absent or is not an object. Each call wraps it in
        // a new Purchase2.
        return new Purchase2(getRootObject().getJSONObject("result"));
    }
}
