/*
 * Builds the request for a user's active purchase list. The constructor computes the endpoint URL
 * under the given base URL and serialises a JSON body once. getUrl and getBody then return those
 * same fixed values on every call.
 */
package com.cynovio.android.iap.mobill;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class ActivePurchaseListRequest extends MobillRequest {

    private final static String apiVersion = "v2.1";

    private final String requestBody;
    private final URL requestUrl;

    /**
     * The app key and the request extras go to the superclass. The URL and body are fixed here, so
     * later changes to the request object do not alter this request.
     */
    ActivePurchaseListRequest(@NonNull final URL baseUrl, @NonNull final String appKey, @NonNull final String marketId, @NonNull final UserIdRequest request) throws MalformedURLException, JSONException {
        super(appKey, request.getExtras());

        // appendPath keeps any path already in baseUrl and encodes each segment, so a base ending
        // in /x yields /x/sdk/v2.1/payments/activePurchaseList.
        Uri uri = Uri.parse(baseUrl.toString()).buildUpon()
                .appendPath("sdk")
                .appendPath(apiVersion)
                .appendPath("payments")
                .appendPath("activePurchaseList")
                .build();

        this.requestUrl = new URL(uri.toString());
        this.requestBody = buildRequestBody(marketId, request);
    }

    @NonNull
    private static String buildRequestBody(final @NonNull String marketId, final @NonNull UserIdRequest request) throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        // When request.isFlag() is true the body has no marketId. putOpt also skips null values,
        // so a null user id leaves userKey out of the body.
        if (!request.isFlag()) {
            jsonRequest.putOpt("marketId", marketId);
        }
        jsonRequest.putOpt("userChannel", "GF");
        jsonRequest.putOpt("userKey", request.getUserId());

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
        return this.requestUrl;
    }
}
