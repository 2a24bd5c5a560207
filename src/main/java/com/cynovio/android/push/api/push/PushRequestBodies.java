/*
 * Serialises the arguments of PushApiClient's write calls into JSON strings with org.json. Each
 * builder is static and keeps no state, and each wraps any JSONException as PushApiException code
 * -5, so callers see one exception type before any request is created.
 */
package com.cynovio.android.push.api.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.api.PushApiException;

import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PushRequestBodies {

    /**
     * The key names match those that parseTokenDetails reads back, except oldToken, which
     * parseTokenDetails does not read.
     */
    @NonNull
    static String buildRegisterTokenBody(
            @NonNull String pushType,
            @NonNull String token,
            @Nullable String oldToken,
            @NonNull String uid,
            boolean notificationAgreed,
            boolean adAgreed,
            boolean nightAdAgreed,
            @NonNull String timezoneId,
            @NonNull String country,
            @NonNull String lang,
            @NonNull String deviceId)
            throws PushApiException {
        try {
            JSONObject object = new JSONObject();
            object.put("pushType", pushType);
            object.put("token", token);
            // A null oldToken omits the key entirely instead of writing a JSON null.
            if (oldToken != null) {
                object.put("oldToken", oldToken);
            }
            object.put("isNotificationAgreement", notificationAgreed);
            object.put("isAdAgreement", adAgreed);
            object.put("isNightAdAgreement", nightAdAgreed);
            object.put("timezoneId", timezoneId);
            object.put("country", country);
            object.put("language", lang);
            object.put("uid", uid);
            object.put("deviceId", deviceId);
            return object.toString();
        } catch (JSONException exception) {
            throw new PushApiException(
                    -5,
                    "Failed to create register token body", exception);
        }
    }

    @NonNull
    static String buildEventBody(
            @NonNull String event, @NonNull String eventDateTime, @Nullable JSONObject receiptDataJson)
            throws PushApiException {
        try {
            JSONObject object = new JSONObject();
            object.put("event", event);
            object.put("eventDateTime", eventDateTime);

            if (receiptDataJson != null) {
                object.put("messageDeliveryReceiptData", receiptDataJson);
            }
            return object.toString();
        } catch (JSONException exception) {
            throw new PushApiException(
                    -5,
                    "Failed to create event body", exception);
        }
    }

    static String buildCreateTagIdsBody(@NonNull List<String> tagIds) throws PushApiException {
        try {
            JSONObject object = new JSONObject();
            // The HashSet drops duplicates and does not keep list order: ["b", "a", "b"] becomes
            // an array of two ids in whatever order the set iterates. createTagIds and
            // updateTagIds both send this body.
            JSONArray array = new JSONArray(new HashSet<>(tagIds));
            object.put("tagIds", array);

            return object.toString();
        } catch (JSONException exception) {
            throw new PushApiException(
                    -5,
                    "Failed to create create tag ids body", exception);
        }
    }

}
