/*
 * Builds the request for a user's consumable purchases. The constructor fixes the endpoint URL and
 * a JSON body once, and both are returned unchanged by getUrl and getBody.
 */
package com.cynovio.android.iap.mobill;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ConsumablePurchasesRequest extends MobillRequest {

    private final static String apiVersion = "v2.1";

    private final String requestBody;
    private final URL requestUrl;

    ConsumablePurchasesRequest(@NonNull final URL baseUrl, @NonNull final String appKey, @NonNull String marketId, @NonNull UserIdQuery query) throws MalformedURLException, JSONException {
        super(appKey, query.getExtras());

        // The path is appended after any path already in baseUrl, giving
        // /sdk/v2.1/payments/consumable2 with each segment encoded.
        Uri uri = Uri.parse(baseUrl.toString()).buildUpon()
                .appendPath("sdk")
                .appendPath(apiVersion)
                .appendPath("payments")
                .appendPath("consumable2")
                .build();

        this.requestUrl = new URL(uri.toString());
        this.requestBody = buildRequestBody(marketId, query);
    }

    @NonNull
    private static String buildRequestBody(@NonNull final String marketId, @NonNull final UserIdQuery query) throws JSONException {
        JSONObject jsonRequest = new JSONObject();

        // The single market id is sent as a one-element array, so "m1" becomes "marketIds":
        // ["m1"]. When query.isFlag() is true the key is left out entirely rather than sent empty.
        if (!query.isFlag()) {
            List<String> productIds = Collections.singletonList(marketId);
            jsonRequest.putOpt("marketIds", new JSONArray(productIds));
        }
        jsonRequest.putOpt("userChannel", "GF");
        // putOpt skips null values, so a null user id omits userKey. userChannel is always
        // present.
        jsonRequest.putOpt("userKey", query.getUserId());

        return jsonRequest.toString();
    }

    @Nullable
    @Override
    public String getBody() {
        return requestBody;
    }

    @NonNull
    @Override
    public URL getUrl() {
        return requestUrl;
    }
}
