/*
 * Prepares a request that sends a purchase status change. The constructor derives the endpoint URL
 * from the service URL and serializes the access token and status into a JSON body. Both are
 * computed once and held for getUrl and getBody, while the app key and the status extras go to
 * BaseRequest.
 */
package com.cynovio.android.iap.mobill;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class ChangeStatusRequest extends BaseRequest {
    private static final String VERSION = "v2.1";

    private final URL url;

    private final String body;

    ChangeStatusRequest(@NonNull URL serviceUrl, @NonNull String appKey, @NonNull PurchaseStatus ps) throws MalformedURLException, JSONException {
        super(appKey, ps.getExtras());
        // appendPath adds encoded segments after any existing path, so a service path of /api
        // becomes /api/sdk/v2.1/payments/change.
        Uri uri = Uri.parse(serviceUrl.toString()).buildUpon()
                .appendPath("sdk")
                .appendPath(VERSION)
                .appendPath("payments")
                .appendPath("change")
                .build();

        url = new URL(uri.toString());

        body = buildBody(ps);
    }

    @NonNull
    private String buildBody(@NonNull PurchaseStatus ps) throws JSONException {
        JSONObject object = new JSONObject()
                .putOpt("accessToken", ps.getAccessToken())
                .putOpt("status", ps.getPurchaseStatus());

        return object.toString();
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
