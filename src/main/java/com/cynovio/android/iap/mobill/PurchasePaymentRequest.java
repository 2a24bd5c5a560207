/*
 * Builds the payment request for one purchase sequence. The URL names the sequence as a path
 * segment, and the JSON body combines fixed product, price, user and receipt fields with
 * caller-supplied extras. Both are computed once in the constructor.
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

class PurchasePaymentRequest extends MobillRequest {

    private final static String apiVersion = "v2.1";

    private final URL requestUrl;
    private final String requestBody;

    PurchasePaymentRequest(@NonNull final URL baseUrl, @NonNull final String appKey, @NonNull final String purchaseSeq, @NonNull PurchaseDataRequest purchaseRequest) throws MalformedURLException, JSONException {
        // The superclass receives getOptions, while getExtras is merged into the body instead.
        super(appKey, purchaseRequest.getOptions());

        Uri uri = buildPaymentUri(baseUrl, purchaseSeq);

        this.requestUrl = new URL(uri.toString());
        this.requestBody = buildRequestBody(purchaseRequest);
    }

    /**
     * purchaseSeq becomes one encoded segment, for example /sdk/v2.1/payment/{purchaseSeq},
     * appended after any base path.
     */
    private static Uri buildPaymentUri(@NonNull URL baseUrl, @NonNull String purchaseSeq) {
        return Uri.parse(baseUrl.toString()).buildUpon()
                .appendPath("sdk")
                .appendPath(apiVersion)
                .appendPath("payment")
                .appendPath(purchaseSeq)
                .build();
    }

    @NonNull
    private static String buildRequestBody(@NonNull PurchaseDataRequest purchaseRequest) throws JSONException {
        // putOpt skips null values, so any missing field, such as a null country code, is simply
        // absent from the body.
        JSONObject jsonRequest = new JSONObject()
                .putOpt("userChannel", "GF")
                .putOpt("productId", purchaseRequest.getProductId())
                .putOpt("price", purchaseRequest.getPrice())
                .putOpt("currency", purchaseRequest.getCurrency())

                .putOpt("userKey", purchaseRequest.getUserId())
                .putOpt("location", purchaseRequest.getCountryCode())

                .putOpt("receipt", purchaseRequest.getPurchaseData())
                .putOpt("signature", purchaseRequest.getExtraData());

        // Extras are applied after the fixed fields, so an extra named "price" replaces the price
        // above. org.json's put removes a key whose value is null, so a null extra deletes that
        // field.
        Map<String, String> extras = purchaseRequest.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                jsonRequest.put(key, extras.get(key));
            }
        }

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
