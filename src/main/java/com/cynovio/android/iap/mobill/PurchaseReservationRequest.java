/*
 * Builds the reservation request for one reserve id. The URL names the id as a path segment, and
 * the JSON body holds user, product, price and location data, the extra data as developerPayload,
 * and any caller extras. Both are fixed in the constructor.
 */
package com.cynovio.android.iap.mobill;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class PurchaseReservationRequest extends MobillRequest {

    private static final String apiVersion = "v2.1";
    private static final String userChannel = "GF";

    private static final String reservePath = "reserve";

    private final @NonNull
    URL requestUrl;

    private final @NonNull
    String requestBody;

    PurchaseReservationRequest(@NonNull final URL baseUrl, @NonNull final String appKey, @NonNull final String reserveId, @NonNull final ProductPurchaseRequest purchaseRequest) throws MalformedURLException, JSONException {
        // The superclass receives getOptions, while getExtras is merged into the body.
        super(appKey, purchaseRequest.getOptions());

        // The path becomes /sdk/v2.1/reserve/{reserveId}, with reserveId encoded as a single
        // segment.
        Uri uri = Uri.parse(baseUrl.toString()).buildUpon()
                .appendPath("sdk")
                .appendPath(apiVersion)
                .appendPath(reservePath)
                .appendPath(reserveId)
                .build();

        this.requestUrl = new URL(uri.toString());
        this.requestBody = buildRequestBody(purchaseRequest);
    }

    @NonNull
    private static String buildRequestBody(@NonNull ProductPurchaseRequest purchaseRequest) throws JSONException {
        JSONObject json = new JSONObject();
        // putOpt skips null values, so only userChannel is sure to appear in the body.
        json.putOpt("userChannel", userChannel);
        json.putOpt("userKey", purchaseRequest.getUserId());
        json.putOpt("price", purchaseRequest.getPrice());
        json.putOpt("currency", purchaseRequest.getCurrency());
        json.putOpt("productId", purchaseRequest.getProductId());

        json.putOpt("location", purchaseRequest.getCountryCode());
        json.putOpt("developerPayload", purchaseRequest.getExtraData());

        // Extras are written last with put, so a key such as "currency" overrides the fixed field,
        // and a null value removes it.
        Map<String, String> extras = purchaseRequest.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                json.put(key, extras.get(key));
            }
        }
        return json.toString();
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
