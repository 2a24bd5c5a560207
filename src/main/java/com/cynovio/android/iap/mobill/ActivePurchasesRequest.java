/*
 * Builds the POST request that asks the server for a user's active purchases. The constructor
 * derives the endpoint URL from the base URL and serializes the JSON body once, and the two
 * getters hand back those stored values. Headers, method, timeouts and signing come from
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

/**
 * 활성화된 구입 데이터 조회 요청.
 */
class ActivePurchasesRequest extends BaseRequest {
    private static final String API_VERSION = "v2.1";

    private final URL url;
    private final String body;

    ActivePurchasesRequest(@NonNull URL baseUrl, @NonNull String appKey, @NonNull String appId,
                           @NonNull UserPurchaseQuery query) throws MalformedURLException, JSONException {
        // The query's extras go to the base class as extra headers, not into the body.
        super(appKey, query.getExtras());

        // appendPath adds each segment after the base URL's existing path, so a base path /x
        // becomes /x/sdk/v2.1/payments/activePurchaseList.
        Uri uri = Uri.parse(baseUrl.toString())
                .buildUpon()
                .appendPath("sdk")
                .appendPath(API_VERSION)
                .appendPath("payments")
                .appendPath("activePurchaseList")
                .build();
        url = new URL(uri.toString());

        body = buildBody(appId, query);
    }

    @NonNull
    private static String buildBody(@NonNull String appId, @NonNull UserPurchaseQuery query) throws JSONException {
        JSONObject object = new JSONObject();
        // When the query flag is set, marketId is left out. putOpt also skips any key whose value
        // is null.
        if (!query.isFlag()) {
            object.putOpt("marketId", appId);
        }
        object.putOpt("userChannel", "GF");
        object.putOpt("userKey", query.getUserId());
        return object.toString();
    }

    @Override
    @Nullable
    public String getBody() {
        return body;
    }

    @Override
    @NonNull
    public URL getUrl() {
        return url;
    }

}
