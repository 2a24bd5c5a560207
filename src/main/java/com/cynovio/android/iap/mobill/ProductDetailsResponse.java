/*
 * Wraps the reply's "result" object in a QueryProductDetailsResult. getResult throws JSONException
 * when "result" is absent or is not an object.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import org.json.JSONException;

class ProductDetailsResponse extends BaseResponse {

    ProductDetailsResponse(@NonNull String rawJson) throws JSONException {
        super(rawJson);
    }

    @NonNull
    QueryProductDetailsResult getResult() throws JSONException {
        return new QueryProductDetailsResult(getRootObject().getJSONObject("result"));
    }

}
