package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Subscription status query response.
 */
class SubscriptionStatusResponse extends BaseResponse {
    /**
     * Constructor.
     *
     * @param json Json format response string
     * @throws JSONException the json exception
     */
    SubscriptionStatusResponse(@NonNull String json) throws JSONException {
        super(json);
    }

    /**
     * Subscription status objects from the "result" array.
     *
     * @return the list
     * @throws JSONException the json exception
     */
    @NonNull
    List<SubscriptionStatus> getStatusList() throws JSONException {
        // Throws JSONException when "result" is missing or is not an array. An empty array gives
        // an empty list, not null.
        final JSONArray jsonArray = getRootObject().getJSONArray("result");

        final List<SubscriptionStatus> list = new ArrayList<>();
        // One malformed element aborts the whole call, so no partial list is ever returned.
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(new SubscriptionStatus(jsonArray.getJSONObject(i)));
        }
        return list;
    }
}
