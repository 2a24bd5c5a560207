/*
 * Builds the request for a user's subscriptions. The URL and a JSON body holding the user key and
 * the include-expired flag are fixed in the constructor and returned unchanged by getUrl and
 * getBody.
 */
package com.cynovio.android.iap.mobill;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class SubscriptionsRequest extends MobillRequest {

    private final static String apiVersion = "v2.1";

    private final String requestBody;
    private final URL requestUrl;

    SubscriptionsRequest(@NonNull final URL baseUrl, @NonNull final String appKey, @NonNull final UserSubscriptionQuery query) throws MalformedURLException, JSONException {
        super(appKey, query.getExtras());

        // The path becomes /sdk/v2.1/payments/userSubscriptions after any path already in baseUrl.
        Uri uri = Uri.parse(baseUrl.toString()).buildUpon()
                .appendPath("sdk")
                .appendPath(apiVersion)
                .appendPath("payments")
                .appendPath("userSubscriptions")
                .build();

        this.requestUrl = new URL(uri.toString());
        this.requestBody = buildRequestBody(query);
    }

    @NonNull
    private static String buildRequestBody(@NonNull final UserSubscriptionQuery query) throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.putOpt("userChannel", "GF");
        // A null user id is skipped by putOpt and leaves userKey out of the body.
        jsonRequest.putOpt("userKey", query.getUserId());
        // The boolean is autoboxed and never null, so includeExpired is always present, as true or
        // false.
        jsonRequest.putOpt("includeExpired", query.isIncludeExpiredSubscriptions());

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
