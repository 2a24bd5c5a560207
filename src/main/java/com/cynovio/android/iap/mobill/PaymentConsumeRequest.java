package com.cynovio.android.iap.mobill;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a payment sequence and an access token to the v1 consume endpoint. Unlike the change
 * request, this path has no "sdk" segment.
 */
class PaymentConsumeRequest extends MobillRequest {
    private static final String API_VERSION = "v1";

    private final URL url;
    private final String body;

    PaymentConsumeRequest(@NonNull URL baseUrl, @NonNull String appKey, @NonNull PaymentParams params)
            throws MalformedURLException, JSONException {
        super(appKey, params.getHeaders());

        // The result is baseUrl plus /v1/service/consume. A URL that cannot be built surfaces as
        // MalformedURLException from this constructor.
        Uri uri = Uri.parse(baseUrl.toString())
                .buildUpon()
                .appendPath(API_VERSION)
                .appendPath("service")
                .appendPath("consume")
                .build();
        this.url = new URL(uri.toString());
        this.body = buildBody(params);
    }

    @NonNull
    private String buildBody(@NonNull PaymentParams params) throws JSONException {
        // putOpt drops null values, so the body is "{}" when both values are absent.
        JSONObject json = new JSONObject();
        json.putOpt("paymentSeq", params.getPaymentSeq());
        json.putOpt("accessToken", params.getAccessToken());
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
