/*
 * Performs the Notification Hub HTTP calls that register, update, fetch and delete push tokens and
 * that report delivery events. Each call follows the same order: map the push or event type, build
 * the URL with NotificationHubUrls and any body with NotificationHubBodies, log them, build the
 * request with NotificationHubRequests, and run it through BaseApi. The status is then checked,
 * and the body is parsed and header-checked. A non-successful status throws code -4 with the
 * formatted error, a reply without a readable contact object throws code -5, and token replies
 * become PushTokenDetail through parseContact.
 */
package com.cynovio.android.push.api.notificationhub;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.http.HttpRequest;
import com.cynovio.android.http.HttpResponse;
import com.cynovio.android.push.Logger2;
import com.cynovio.android.push.api.BaseApi;
import com.cynovio.android.push.api.PushApiException;
import com.cynovio.android.push.api.PushTokenDetail;

import com.cynovio.android.util.JsonFormatter;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHubApi extends BaseApi {

    private static final String LOG_TAG = "NotificationHubApi";
    @NonNull
    private final NotificationHubUrls urlBuilder;

    public NotificationHubApi(@NonNull ServiceZone zone) {
        this.urlBuilder = new NotificationHubUrls(zone);
    }

    /**
     * Maps the server's contact object to PushTokenDetail; userId is not in the object and comes
     * from the caller. Required keys throw JSONException when absent, while the two agreement date
     * times fall back to null. createdAt is taken from updatedDateTime and publishedAt from
     * activatedDateTime.
     */
    @NonNull
    @VisibleForTesting
    static PushTokenDetail parseContact(@NonNull JSONObject contact, @NonNull String userId) throws JSONException {
        String contactType = contact.getString("contactType");
        String token = contact.getString("token");
        String countryCode = contact.getString("countryCode");
        String languageCode = contact.getString("languageCode");
        String timezoneId = contact.getString("timezoneId");
        boolean notificationAgreement = contact.getBoolean("notificationAgreement");
        // Without explicit agreement values, ads are off for Korean and on for other languages
        boolean adAgreement = languageCode.equals("ko")
                ? false
                : true;
        // A key that is present overrides the language default: "ko" with adAgreement true gives
        // true, and "en" with no key stays true.
        if (contact.has("adAgreement")) {
            adAgreement = contact.getBoolean("adAgreement");
        }
        boolean nightAdAgreement = languageCode.equals("ko")
                ? false
                : true;
        if (contact.has("nightAdAgreement")) {
            nightAdAgreement = contact.getBoolean("nightAdAgreement");
        }
        String deviceId = contact.getString("deviceId");
        String createdAt = contact.getString("updatedDateTime");
        String adAgreementDateTime = contact.optString("adAgreementDateTime", null);
        String nightAdAgreemntDateTime = contact.optString("nightAdAgreementDateTime", null);
        String publishedAt = contact.getString("activatedDateTime");
        return new PushTokenDetail(
                toPushType(contactType),
                token,
                userId,
                countryCode,
                languageCode,
                timezoneId,
                notificationAgreement,
                adAgreement,
                nightAdAgreement,
                deviceId,
                createdAt,
                adAgreementDateTime,
                nightAdAgreemntDateTime,
                publishedAt);
    }

    /**
     * Reverses toContactType: TOKEN_FCM gives FCM and TOKEN_ADM gives ADM; any other value throws
     * IllegalArgumentException.
     */
    @NonNull
    private static String toPushType(@NonNull String contactType) {
        switch (contactType) {
            case "TOKEN_FCM": return "FCM";
            case "TOKEN_ADM": return "ADM";
            default:
                throw new IllegalArgumentException("Unknown contactType: " + contactType);
        }
    }

    /**
     * Maps the caller's event name to the status segment of the event URL: RECEIVED becomes
     * DELIVERED, OPENED stays OPENED, and any other name throws IllegalArgumentException before a
     * request is built.
     */
    @NonNull
    private static String toEventType(@NonNull String eventType) {
        switch (eventType) {
            case "RECEIVED": return "DELIVERED";
            case "OPENED": return "OPENED";
            default:
                throw new IllegalArgumentException("Unknown eventType: " + eventType);
        }
    }

    /**
     * POSTs a new token to the recipient's contacts collection and returns the contact the server
     * sends back.
     */
    @NonNull
    public PushTokenDetail registerToken(@NonNull String appKey, @NonNull String pushType, @NonNull String token, @NonNull String userId, boolean pushAgreed, boolean adAgreed, boolean nightAdAgreed, @NonNull String timezoneId, @NonNull String countryCode, @NonNull String languageCode, @NonNull String deviceId) throws PushApiException {
        String url = urlBuilder.buildContactTokensUrl(userId);
        String requestBody = NotificationHubBodies.createRegisterBody(
                toContactType(pushType),
                token,
                pushAgreed,
                adAgreed,
                nightAdAgreed,
                timezoneId,
                countryCode,
                languageCode,
                deviceId);
        Logger2.debug(LOG_TAG, "registerToken,url=" + url);
        // Formatting only serves the debug log; the unformatted requestBody is what gets sent.
        try {
            String formatedRequestBody = new JsonFormatter(requestBody).format();
            Logger2.debug(LOG_TAG, "registerToken,request=" + formatedRequestBody);
        } catch (JSONException e) {
            // The request body is only logged when it can be formatted
        }

        HttpRequest request = NotificationHubRequests.createPostRequest(url, appKey, requestBody);
        HttpResponse response = executeRequest(request);
        // The status is checked before the body is read, so an error reply is never parsed as a
        // contact.
        if (!response.isSuccessful()) {
            throw new PushApiException(-4, formatErrorMessage(response));
        }
        String body = response.getBody();
        Logger2.debug(LOG_TAG, "registerToken,response=" + body);
        JSONObject json = parseJson(body);
        checkHeader(json);
        try {
            JSONObject contact = json.getJSONObject("contact");
            return parseContact(contact, userId);
        } catch (JSONException e) {
            throw new PushApiException(-5, "Failed to parse token info", e);
        }
    }

    /**
     * Unlike registerToken, this sends a PUT to a URL that names the old token, with a body that
     * carries the new one. NotificationHubClient falls back to registerToken when this fails with
     * code 404000.
     */
    @NonNull
    public PushTokenDetail updateToken(@NonNull String appKey, @NonNull String pushType, @NonNull String token, @NonNull String oldToken, @NonNull String userId, boolean pushAgreed, boolean adAgreed, boolean nightAdAgreed, @NonNull String timezoneId, @NonNull String countryCode, @NonNull String languageCode, @NonNull String deviceId) throws PushApiException {
        String url = urlBuilder.buildRecipientTokenUrl(userId, oldToken);
        String requestBody = NotificationHubBodies.createUpdateBody(
                toContactType(pushType),
                token,
                pushAgreed,
                adAgreed,
                nightAdAgreed,
                timezoneId,
                countryCode,
                languageCode,
                deviceId);
        Logger2.debug(LOG_TAG, "updateToken,url=" + url);
        try {
            String formatedRequestBody = new JsonFormatter(requestBody).format();
            Logger2.debug(LOG_TAG, "updateToken,request=" + formatedRequestBody);
        } catch (JSONException e) {
            // The request body is only logged when it can be formatted
        }

        HttpRequest request = NotificationHubRequests.createPutRequest(url, appKey, requestBody);
        HttpResponse response = executeRequest(request);
        if (!response.isSuccessful()) {
            throw new PushApiException(-4, formatErrorMessage(response));
        }
        String body = response.getBody();
        Logger2.debug(LOG_TAG, "updateToken,response=" + body);
        JSONObject json = parseJson(body);
        checkHeader(json);
        try {
            JSONObject contact = json.getJSONObject("contact");
            return parseContact(contact, userId);
        } catch (JSONException e) {
            throw new PushApiException(-5, "Failed to parse token info", e);
        }
    }

    /**
     * Deletes by contact type and token alone, with no recipient in the path; the reply is parsed
     * and header-checked, but nothing is returned.
     */
    public void deleteToken(@NonNull String appKey, @NonNull String pushType, @NonNull String token) throws PushApiException {
        String contactType = toContactType(pushType);
        String url = urlBuilder.buildContactTokenUrl(contactType, token);
        Logger2.debug(LOG_TAG, "deleteToken,url=" + url);
        HttpRequest request = NotificationHubRequests.createDeleteRequest(url, appKey);
        HttpResponse response = executeRequest(request);
        if (!response.isSuccessful()) {
            throw new PushApiException(-4, formatErrorMessage(response));
        }
        String body = response.getBody();
        Logger2.debug(LOG_TAG, "deleteToken,response=" + body);
        JSONObject json = parseJson(body);
        checkHeader(json);
    }

    /**
     * Maps FCM and ADM to the Hub's contact types; any other pushType throws
     * IllegalArgumentException before a URL is built.
     */
    @NonNull
    private static String toContactType(@NonNull String pushType) {
        switch (pushType) {
            case "FCM": return "TOKEN_FCM";
            case "ADM": return "TOKEN_ADM";
            default:
                throw new IllegalArgumentException("Unknown pushType: " + pushType);
        }
    }

    /**
     * GETs one token under the recipient, passing the contact type as a query parameter, and
     * parses the reply the same way registerToken does.
     */
    @NonNull
    public PushTokenDetail fetchToken(@NonNull String appKey, @NonNull String pushType, @NonNull String userId, @NonNull String token) throws PushApiException {
        String contactType = toContactType(pushType);
        String url = urlBuilder.buildRecipientTokenUrlWithType(contactType, userId, token);
        Logger2.debug(LOG_TAG, "fetchTokenDetails,url=" + url);
        HttpRequest request = NotificationHubRequests.createGetRequest(url, appKey);
        HttpResponse response = executeRequest(request);
        if (!response.isSuccessful()) {
            throw new PushApiException(-4, formatErrorMessage(response));
        }
        String body = response.getBody();
        Logger2.debug(LOG_TAG, "fetchTokenDetails,response=" + body);
        JSONObject json = parseJson(body);
        checkHeader(json);
        try {
            JSONObject contact = json.getJSONObject("contact");
            return parseContact(contact, userId);
        } catch (JSONException e) {
            throw new PushApiException(-5, "Failed to parse token info", e);
        }
    }

    /**
     * Reports a delivery status for one message. The URL comes from the event's message ID,
     * recipient index and contact index plus the mapped event type, and the body comes from its
     * contact fields and eventDateTime.
     */
    public void sendEvent(@NonNull String eventType, @NonNull String eventDateTime, @NonNull ContactDeliveryEvent deliveryEvent) throws PushApiException {
        String statusEventType = toEventType(eventType);
        String url = urlBuilder.buildEventStatusUrl(deliveryEvent.getMessageId(), deliveryEvent.getRecipientIndex(), deliveryEvent.getContactIndex(), statusEventType);
        String requestBody = NotificationHubBodies.createEventBody(deliveryEvent.getContactType(), deliveryEvent.getContact(), deliveryEvent.getMessagePurpose(), eventDateTime);
        Logger2.debug(LOG_TAG, "sendEvent,url=" + url);
        try {
            String formatedRequestBody = new JsonFormatter(requestBody).format();
            Logger2.debug(LOG_TAG, "sendEvent,request=" + formatedRequestBody);
        } catch (JSONException e) {
            // The request body is only logged when it can be formatted
        }

        // The app key header comes from the event itself, not from the caller, so an event with a
        // different key is still sent under its own key.
        HttpRequest request = NotificationHubRequests.createPostRequest(url, deliveryEvent.getAppKey(), requestBody);
        HttpResponse response = executeRequest(request);
        if (!response.isSuccessful()) {
            throw new PushApiException(-4, formatErrorMessage(response));
        }
        String body = response.getBody();
        Logger2.debug(LOG_TAG, "sendEvent,response=" + body);
        JSONObject json = parseJson(body);
        checkHeader(json);
    }
}
