/*
 * Turns the reply's "result" array into a list of Purchase2, one per element and in array order.
 * getPurchases throws JSONException if "result" is missing, is not an array, or holds a non-object
 * element, and an empty array yields an empty list.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class ConsumablePurchaseListResponse extends BaseResponse {
    ConsumablePurchaseListResponse(@NonNull String rawJson) throws JSONException {
        super(rawJson);
    }

    @NonNull
    List<Purchase2> getPurchases() throws JSONException {
        final JSONArray jsonArray = getRootObject().getJSONArray("result");
        final List<Purchase2> purchases = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            final Purchase2 purchase = new Purchase2(jsonArray.getJSONObject(i));
            purchases.add(purchase);
        }

        return purchases;
    }
}
