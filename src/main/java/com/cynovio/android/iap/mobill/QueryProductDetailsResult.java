/*
 * Read-only view over the JSON returned by a product details query. Each getter reads a key on
 * demand and falls back to 0, null or false when the key is absent or JSON null. getProductList
 * turns the productList array into ProductDetails objects.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class QueryProductDetailsResult {

    private final @NonNull JSONObject json;
    private final @NonNull String rawJson;

    private static final String appSeqKey = "appSeq";
    private static final String appIdKey = "appId";
    private static final String appUsingStatusKey = "appUsingStatus";

    /**
     * Keeps the same JSONObject reference. rawJson is a text snapshot taken now, so toString shows
     * the JSON as it was at construction.
     */
    QueryProductDetailsResult(@NonNull JSONObject json) {
        this.json = json;
        this.rawJson = json.toString();
    }

    long getAppSeq() {
        // Returns 0 when appSeq is missing, JSON null, or not readable as a number.
        return !this.json.isNull(appSeqKey) ? this.json.optLong(appSeqKey, 0) : 0;
    }

    @Nullable
    String getAppId() {
        // The isNull guard matters because optString alone would turn a JSON null into the text
        // "null". With it, absent and null keys both give null.
        return (!this.json.isNull(appIdKey)) ? this.json.optString(appIdKey, null) : null;
    }

    boolean isAppUsing() {
        // A missing or null status gives false. Any casing of USE, such as "use", gives true.
        String value = this.json.isNull(appUsingStatusKey) ? null : this.json.optString(appUsingStatusKey, null);
        boolean appUsing = "USE".equalsIgnoreCase(value);
        return appUsing;
    }

    @NonNull
    List<ProductDetails> getProductList() throws JSONException {
        // Throws JSONException when productList is missing or not an array. An empty array gives
        // an empty list.
        JSONArray jsonArray = this.json.getJSONArray("productList");
        List<ProductDetails> productDetailsList = new ArrayList<>();

        // Elements are converted in array order, so the list keeps the server's order.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);

            if (json != null) {
                ProductDetails productDetails = new ProductDetails(json);
                productDetailsList.add(productDetails);
            }
        }

        return productDetailsList;
    }

    @NonNull
    @Override
    public String toString() {
        return "QueryProductDetailsResult: " + this.rawJson;
    }

    /**
     * Parses the text first. Malformed JSON throws JSONException before any field is set.
     */
    QueryProductDetailsResult(@NonNull String jsonText) throws JSONException {
        this(new JSONObject(jsonText));
    }
}
