/*
 * Builds the request that writes a PaymentLog. The constructor derives the URL from the endpoint
 * and serializes the model to JSON once; getUrl and getBody then return those fixed values. The
 * model's metadata goes to the superclass, not into the body.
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
 * Request that writes a payment log.
 */
public final class PaymentLogRequest extends MobillRequest {
    private static final String API_VERSION = "v2.0";

    @NonNull
    private final URL url;
    @Nullable
    private final String body;

    PaymentLogRequest(@NonNull URL endpoint, @NonNull String appKey, @NonNull PaymentLog model)
            throws MalformedURLException, JSONException {
        super(appKey, model.getMetadata());

        Uri.Builder uriBuilder = Uri.parse(endpoint.toString()).buildUpon();
        uriBuilder
                .appendPath("sdk")
                .appendPath(API_VERSION)
                .appendPath("paymentLogs")
                .appendPath("write");

        this.url = new URL(uriBuilder.build().toString());
        this.body = buildBody(model);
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

    @NonNull
    private String buildBody(@NonNull PaymentLog model) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // putOpt skips null values, so a null status, payload or receipt leaves its key out of the
        // body. The store code is sent under "marketId".
        return jsonObject
                .putOpt("marketId", model.getStoreCode())
                .putOpt("category", model.getCategory())
                .putOpt("status", model.getStatus())
                .putOpt("paymentSeq", model.getPaymentSeq())
                .putOpt("stepCode", model.getStepCode())
                .putOpt("message", model.getMessage())
                .putOpt("payload", model.getPayload())
                .putOpt("receipt", model.getReceipt())
                .putOpt("occuredYmdt", model.getOccurredTime())
                .toString();
    }
}
