package com.cynovio.android.iap.mobill;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts an access token and purchase status to the payments change endpoint, under API version
 * v2.1.
 */
class PaymentChangeRequest extends MobillRequest {
    private static final String API_VERSION = "v2.1";

    private final URL url;
    private final String body;

    PaymentChangeRequest(@NonNull URL baseUrl, @NonNull String appKey, @NonNull PurchaseStatusParams params)
            throws MalformedURLException, JSONException {
        super(appKey, params.getHeaders());

        // appendPath encodes each segment and keeps any path already in baseUrl, so the result is
        // baseUrl plus /sdk/v2.1/payments/change.
        Uri uri = Uri.parse(baseUrl.toString())
                .buildUpon()
                .appendPath("sdk")
                .appendPath(API_VERSION)
                .appendPath("payments")
                .appendPath("change")
                .build();
        this.url = new URL(uri.toString());
        this.body = buildBody(params);
    }

    @NonNull
    private String buildBody(@NonNull PurchaseStatusParams params) throws JSONException {
        // putOpt skips null values, so a missing token or status is left out of the body rather
        // than sent as null.
        JSONObject json = new JSONObject();
        json.putOpt("accessToken", params.getAccessToken());
        json.putOpt("status", params.getPurchaseStatus());
        return json.toString();
    }

    @Nullable
    @Override
    public String getBody() {
        return body;
    }

    @NonNull
    @Override
    public URL getUrl() {
        return url;
    }
}
