/*
 * Adapts the PushClient operations to the Notification Hub API held in notificationHubApi, passing
 * the stored appKey into each call. Token deletion, lookup and registration are forwarded, while
 * the four tag operations throw PushApiException with code -7 before any request is made.
 * sendEvent and fetchContact need values that the interface marks nullable, and throw code -6 when
 * they are null. registerContact chooses between a fresh registration and an update of the old
 * token, and falls back to registration when the update fails with code 404000.
 */
package com.cynovio.android.push.api.client;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.push.Logger2;
import com.cynovio.android.push.api.PushApiException;
import com.cynovio.android.push.api.PushTokenDetail;
import com.cynovio.android.push.api.notificationhub.ContactDeliveryEvent;
import com.cynovio.android.push.api.notificationhub.NotificationHubApi;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class NotificationHubClient implements PushClient {

    private static final String LOG_TAG = "NotificationHubClient";
    @NonNull
    private final NotificationHubApi notificationHubApi;
    @NonNull
    private final String appKey;

    /**
     * Both fields are fixed at construction; the zone only selects the hosts used by the
     * NotificationHubApi built here.
     */
    NotificationHubClient(@NonNull String appKey, @NonNull ServiceZone zone) {
        this.notificationHubApi = new NotificationHubApi(zone);
        this.appKey = appKey;
    }

    @Override
    public void createTags(@NonNull String pushType, @NonNull List<String> tags) throws PushApiException {
        throw new PushApiException(-7, "Tag IDs creation is not supported in Notification Hub API");
    }

    @Override
    public void deleteToken(@NonNull String pushType, @NonNull String token) throws PushApiException {
        notificationHubApi.deleteToken(appKey, pushType, token);
    }

    @Override
    public void updateTags(@NonNull String pushType, @NonNull List<String> tags) throws PushApiException {
        throw new PushApiException(-7, "Tag IDs updating is not supported in Notification Hub API");
    }

    @NonNull
    @Override
    public List<String> getTags(@NonNull String pushType) throws PushApiException {
        throw new PushApiException(-7, "Tag IDs fetching is not supported in Notification Hub API");
    }

    @Override
    public void deleteTags(@NonNull String pushType, @NonNull List<String> tags) throws PushApiException {
        throw new PushApiException(-7, "Tag IDs deletion is not supported in Notification Hub API");
    }

    @Override
    public void sendEvent(@NonNull String eventType, @NonNull String eventDateTime, @Nullable JSONObject eventData) throws PushApiException {
        // eventData must hold all seven keys that ContactDeliveryEvent reads; a missing key raises
        // a JSONException, which is rethrown below with code -5.
        if (eventData == null) {
            throw new PushApiException(-6, "eventData cannot be null when using Notification Hub API");
        }
        ContactDeliveryEvent deliveryEvent;
        try {
            deliveryEvent = new ContactDeliveryEvent(eventData);
        } catch (JSONException e) {
            throw new PushApiException(-5, "Failed to parse event data", e);
        }
        // A mismatch is only logged and the event is still sent, because
        // NotificationHubApi.sendEvent puts the event's own app key in the request header, not
        // this client's appKey.
        if (!appKey.equals(deliveryEvent.getAppKey())) {
            Logger2.error(LOG_TAG, "AppKey mismatch: " + appKey + " != " + deliveryEvent.getAppKey());
        }
        notificationHubApi.sendEvent(eventType, eventDateTime, deliveryEvent);
    }

    @NonNull
    @Override
    public PushTokenDetail fetchContact(@NonNull String pushType, @Nullable String userId, @NonNull String token) throws PushApiException {
        // The Hub looks tokens up under a recipient path, so a userId is required here even though
        // the interface allows null.
        if (userId == null) {
            throw new PushApiException(-6, "userId cannot be null when using Notification Hub API");
        }
        return notificationHubApi.fetchToken(appKey, pushType, userId, token);
    }

    @NonNull
    @Override
    public PushTokenDetail registerContact(@NonNull String pushType, @NonNull String token, @Nullable String oldToken, @NonNull String userId, boolean pushAgreed, boolean adAgreed, boolean nightAdAgreed, @NonNull String timezoneId, @NonNull String countryCode, @NonNull String languageCode, @NonNull String deviceId) throws PushApiException {
        // Case is ignored when comparing tokens, so an oldToken of "ABC" with a token of "abc"
        // counts as unchanged and leads to a plain registration with no update.
        if (oldToken == null || token.equalsIgnoreCase(oldToken)) {
            return notificationHubApi.registerToken(appKey, pushType, token, userId, pushAgreed, adAgreed, nightAdAgreed, timezoneId, countryCode, languageCode, deviceId);
        }
        try {
            // The update is addressed by oldToken in the URL while the body carries the new token;
            // any PushApiException other than 404000 is rethrown unchanged.
            return notificationHubApi.updateToken(appKey, pushType, token, oldToken, userId, pushAgreed, adAgreed, nightAdAgreed, timezoneId, countryCode, languageCode, deviceId);
        } catch (PushApiException e) {
            // The old token is unknown to the server, so register the new one instead
            if (e.getCode() == 404000) {
                return notificationHubApi.registerToken(appKey, pushType, token, userId, pushAgreed, adAgreed, nightAdAgreed, timezoneId, countryCode, languageCode, deviceId);
            }
            throw e;
        }
    }

}
