/*
 * Wraps one product-list response and reads its fields on demand from the stored JSONObject. The
 * scalar getters treat an absent key and a JSON null alike, giving 0 or null. getProductList
 * instead throws when the list is missing. toString uses text captured at construction.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 앱 상품 목록 조회 결과
 */
class AppProductList {
    private static final String appSeqKey = "appSeq";
    private static final String appIdKey = "appId";
    private static final String appUsingStatusKey = "appUsingStatus";

    @NonNull
    private final String jsonString;
    @NonNull
    private final JSONObject json;

    AppProductList(@NonNull String jsonString) throws JSONException {
        this(new JSONObject(jsonString));
    }

    AppProductList(@NonNull JSONObject tempJsonObject) {
        // The text is captured once, so later changes to the passed JSONObject appear in the
        // getters but not in toString.
        this.jsonString = tempJsonObject.toString();
        json = tempJsonObject;
    }

    long getAppSeq() {
        // An absent key or a JSON null gives 0, and optLong also falls back to 0 when the value
        // can't be converted to a number.
        return json.isNull(appSeqKey) ? 0 : json.optLong(appSeqKey, 0);
    }

    @Nullable
    String getAppId() {
        return json.isNull(appIdKey) ? null : json.optString(appIdKey, null);
    }

    @NonNull
    List<ProductDetails> getProductList() throws JSONException {
        // getJSONArray throws JSONException when productList is missing or is not an array, so
        // this never returns an empty default list.
        final JSONArray jsonArray = json.getJSONArray("productList");
        final List<ProductDetails> productDetailsList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // An entry that is not a JSON object makes getJSONObject throw, which ends the whole
            // parse.
            JSONObject object = jsonArray.getJSONObject(i);
            if (object != null) {
                productDetailsList.add(new ProductDetails(object));
            }
        }
        return productDetailsList;
    }

    /**
     * App 사용 여부.
     *
     * @return 사용 상태가 "USE"이면 true, 아니면 false
     */
    boolean isAppUsing() {
        String appUsingStatus = json.isNull(appUsingStatusKey) ? null : json.optString(appUsingStatusKey, null);
        // The comparison ignores case, so "use" also counts as in use.
        return appUsingStatus != null && appUsingStatus.equalsIgnoreCase("USE");
    }

    @Override
    @NonNull
    public String toString() {
        return "QueryProductDetailsResult: " + jsonString;
    }
}
