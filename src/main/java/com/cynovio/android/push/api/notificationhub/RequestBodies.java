/*
 * Serializes the JSON bodies for push API calls: an event body for message status reports, and a
 * token body for registering or updating a contact token. All token bodies come from
 * createTokenBody, which lets JSONException escape. The register and update wrappers catch that
 * exception and rethrow it as PushApiException with code -5 and their own message, the same way
 * createEventBody reports its failures.
 */
package com.cynovio.android.push.api.notificationhub;

import androidx.annotation.NonNull;

import com.cynovio.android.push.api.PushApiException;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBodies {

    @NonNull
    static String createEventBody(@NonNull String contactType,
                                  @NonNull String contact,
                                  @NonNull String messagePurpose,
                                  @NonNull String eventDateTime) throws PushApiException {
        try {
            JSONObject json = new JSONObject();

            // The contact goes under contact and its kind under contactType, the same key pair the
            // token body uses.
            json.put("contact", contact);
            json.put("contactType", contactType);
            json.put("messagePurpose", messagePurpose);
            json.put("eventDateTime", eventDateTime);

            return json.toString();
        } catch (JSONException e) {
            throw new PushApiException(-5, "Failed to create event body", e);
        }
    }

    @NonNull
    static String createTokenBody(@NonNull String contactType,
                                  @NonNull String pushToken,
                                  boolean optIn,
                                  boolean adOptIn,
                                  boolean nightAdOptIn,
                                  @NonNull String timeZoneId,
                                  @NonNull String countryCode,
                                  @NonNull String languageCode,
                                  @NonNull String deviceId) throws JSONException {

        JSONObject json = new JSONObject();

        // The push token goes under the contact key, and each boolean consent maps to an agreement
        // key: optIn to notificationAgreement, adOptIn to adAgreement, nightAdOptIn to
        // nightAdAgreement.
        json.put("contact", pushToken);
        json.put("contactType", contactType);
        json.put("countryCode", countryCode);
        json.put("languageCode", languageCode);
        // The key is spelled timezoneId with a lowercase z, unlike the timeZoneId parameter.
        json.put("timezoneId", timeZoneId);
        json.put("notificationAgreement", optIn);
        json.put("adAgreement", adOptIn);
        json.put("nightAdAgreement", nightAdOptIn);
        json.put("deviceId", deviceId);

        return json.toString();
    }

    @NonNull
    static String createRegisterTokenBody(
            @NonNull String contactType,
            @NonNull String pushToken,
            boolean optIn,
            boolean adOptIn,
            boolean nightAdOptIn,
            @NonNull String timeZoneId,
            @NonNull String countryCode,
            @NonNull String languageCode,
            @NonNull String deviceId) throws PushApiException {

        try {
            return createTokenBody(contactType,
                    pushToken,
                    optIn,
                    adOptIn,
                    nightAdOptIn,
                    timeZoneId,
                    countryCode,
                    languageCode,
                    deviceId);
        } catch (JSONException e) {
            // Register and update bodies are identical JSON; only the exception message tells them
            // apart.
            throw new PushApiException(-5, "Failed to create register token body", e);
        }
    }

    @NonNull
    static String createUpdateTokenBody(
            @NonNull String tokenType,
            @NonNull String pushToken,
            boolean optIn,
            boolean adOptIn,
            boolean nightAdOptIn,
            @NonNull String timeZoneId,
            @NonNull String countryCode,
            @NonNull String languageCode,
            @NonNull String deviceId) throws PushApiException {

        try {
            // tokenType is passed where createTokenBody expects contactType, so it is serialized
            // under the contactType key.
            return createTokenBody(tokenType,
                    pushToken,
                    optIn,
                    adOptIn,
                    nightAdOptIn,
                    timeZoneId,
                    countryCode,
                    languageCode,
                    deviceId);
        } catch (JSONException e) {
            throw new PushApiException(-5, "Failed to create update token body", e);
        }
    }
}
