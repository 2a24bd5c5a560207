/*
 * Prepares a consume request for one payment sequence. The constructor builds the endpoint URL and
 * the JSON body once, and getUrl and getBody return those fixed values. Extras from the sequence
 * travel to BaseRequest along with the app key.
 */
package com.cynovio.android.iap.mobill;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class ConsumeRequest extends BaseRequest {
    private static final String VERSION = "v1";

    private final URL url;

    private final String body;

    ConsumeRequest(@NonNull URL serviceUrl, @NonNull String appKey, @NonNull PaymentSequence paymentSequence) throws MalformedURLException, JSONException {
        super(appKey, paymentSequence.getExtras());
        // Unlike the change request, there is no sdk segment, so a service path of /api becomes
        // /api/v1/service/consume.
        Uri uri = Uri.parse(serviceUrl.toString()).buildUpon()
                .appendPath(VERSION)
                .appendPath("service")
                .appendPath("consume")
                .build();

        url = new URL(uri.toString());

        body = buildBody(paymentSequence);
    }

    @NonNull
    private String buildBody(@NonNull PaymentSequence paymentSequence) throws JSONException {
        // putOpt drops a key whose value is null, so a missing access token yields a body without
        // an accessToken key.
        JSONObject object = new JSONObject()
                .putOpt("paymentSeq", paymentSequence.getPaymentSequence())
                .putOpt("accessToken", paymentSequence.getAccessToken());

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
