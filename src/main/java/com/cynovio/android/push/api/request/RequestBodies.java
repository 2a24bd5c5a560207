/*
 * Turns the arguments of push-server calls into JSON text for request bodies: registering a token,
 * reporting an event and sending a tag list. Each method fills a fresh JSONObject and returns its
 * toString(). Any JSONException is rethrown as a PushApiException with code -5, so callers handle
 * one exception type.
 */
package com.cynovio.android.push.api.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.api.PushApiException;

import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RequestBodies {
    @NonNull
    static String createRegisterTokenBody(@NonNull String pushType,
                                          @NonNull String token,
                                          @Nullable String oldToken,
                                          @NonNull String uid,
                                          boolean isNotificationAgreement,
                                          boolean isAdAgreement,
                                          boolean isNightAdAgreement,
                                          @NonNull String timezoneId,
                                          @NonNull String country,
                                          @NonNull String language,
                                          @NonNull String deviceId) throws PushApiException {
        try {
            JSONObject reqBody = new JSONObject();

            reqBody.put("pushType", pushType);
            reqBody.put("token", token);
            // oldToken is optional. When it is null the key is left out of the body entirely
            // rather than sent as a JSON null, so the server sees no oldToken field at all.
            if (oldToken != null) {
                reqBody.put("oldToken", oldToken);
            }
            // The three agreement flags are written as JSON booleans, not as strings.
            reqBody.put("isNotificationAgreement", isNotificationAgreement);
            reqBody.put("isAdAgreement", isAdAgreement);
            reqBody.put("isNightAdAgreement", isNightAdAgreement);
            reqBody.put("timezoneId", timezoneId);
            reqBody.put("country", country);
            reqBody.put("language", language);
            reqBody.put("uid", uid);
            reqBody.put("deviceId", deviceId);

            return reqBody.toString();
        } catch (JSONException e) {
            throw new PushApiException(-5, "Failed to create register token body", e);
        }
    }

    @NonNull
    static String createEventBody(@NonNull String event,
                                  @NonNull String eventDateTime,
                                  @Nullable JSONObject messageDeliveryReceiptData) throws PushApiException {

        try {
            JSONObject reqBody = new JSONObject();

            reqBody.put("event", event);
            reqBody.put("eventDateTime", eventDateTime);
            // Receipt data is nested as a JSON object under messageDeliveryReceiptData. When it is
            // null the body holds only event and eventDateTime.
            if (messageDeliveryReceiptData != null) {
                reqBody.put("messageDeliveryReceiptData", messageDeliveryReceiptData);
            }
            return reqBody.toString();
        } catch (JSONException e) {
            throw new PushApiException(-5, "Failed to create event body", e);
        }
    }

    static String createTagIdsBody(@NonNull List<String> tagIds) throws PushApiException {
        try {
            JSONObject reqBody = new JSONObject();

            // Copying into a HashSet drops duplicates before the array is built. The array then
            // follows the set's iteration order, not the list's: ["a","b","a"] yields two
            // elements, a and b, in no guaranteed order. An empty list gives {"tagIds":[]}.
            reqBody.put("tagIds", new JSONArray(new HashSet<>(tagIds)));
            return reqBody.toString();
        } catch (JSONException e) {
            throw new PushApiException(-5, "Failed to create create tag ids body", e);
        }
    }
}
