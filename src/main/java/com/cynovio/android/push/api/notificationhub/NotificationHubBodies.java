/*
 * Builds the JSON request bodies for Notification Hub calls as strings. Register and update bodies
 * share createContactBody and differ only in the error message used when building fails. Event
 * bodies carry the contact, its type, the message purpose and the event time. JSON failures are
 * rethrown as PushApiException with code -5, except in createContactBody, which leaves the
 * JSONException to its two wrappers.
 */
package com.cynovio.android.push.api.notificationhub;

import androidx.annotation.NonNull;

import com.cynovio.android.push.api.PushApiException;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHubBodies {

    @NonNull
    static String createEventBody(@NonNull String contactType, @NonNull String contact, @NonNull String messagePurpose, @NonNull String eventDateTime) throws PushApiException {
        try {
            JSONObject body = new JSONObject();
            body.put("contact", contact);
            body.put("contactType", contactType);
            body.put("messagePurpose", messagePurpose);
            body.put("eventDateTime", eventDateTime);
            return body.toString();
        } catch (JSONException e) {
            throw new PushApiException(-5, "Failed to create event body", e);
        }
    }

    @NonNull
    static String createContactBody(@NonNull String contactType, @NonNull String token, boolean pushAgreed, boolean adAgreed, boolean nightAdAgreed, @NonNull String timezoneId, @NonNull String countryCode, @NonNull String languageCode, @NonNull String deviceId) throws JSONException {
        JSONObject body = new JSONObject();
        // The token is stored under the key contact, the same key event bodies use; the caller has
        // already mapped the push type to a contact type.
        body.put("contact", token);
        body.put("contactType", contactType);
        body.put("countryCode", countryCode);
        body.put("languageCode", languageCode);
        body.put("timezoneId", timezoneId);
        // pushAgreed is sent as notificationAgreement, the key that parseContact reads back.
        body.put("notificationAgreement", pushAgreed);
        body.put("adAgreement", adAgreed);
        body.put("nightAdAgreement", nightAdAgreed);
        body.put("deviceId", deviceId);
        return body.toString();
    }

    @NonNull
    static String createRegisterBody(@NonNull String contactType, @NonNull String token, boolean pushAgreed, boolean adAgreed, boolean nightAdAgreed, @NonNull String timezoneId, @NonNull String countryCode, @NonNull String languageCode, @NonNull String deviceId) throws PushApiException {
        try {
            return createContactBody(contactType, token, pushAgreed, adAgreed, nightAdAgreed, timezoneId, countryCode, languageCode, deviceId);
        } catch (JSONException e) {
            throw new PushApiException(-5, "Failed to create register token body", e);
        }
    }

    @NonNull
    static String createUpdateBody(@NonNull String contactType, @NonNull String token, boolean pushAgreed, boolean adAgreed, boolean nightAdAgreed, @NonNull String timezoneId, @NonNull String countryCode, @NonNull String languageCode, @NonNull String deviceId) throws PushApiException {
        try {
            return createContactBody(contactType, token, pushAgreed, adAgreed, nightAdAgreed, timezoneId, countryCode, languageCode, deviceId);
        } catch (JSONException e) {
            throw new PushApiException(-5, "Failed to create update token body", e);
        }
    }

}
