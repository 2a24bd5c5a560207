/*
 * Implements PushClient over PushApiClient, forwarding each call with the stored appKey, and
 * supports every tag operation. Tag calls are keyed by token alone, while deletion and lookup also
 * take pushType. registerContact sends two requests in order: the registration, then fetchContact
 * to read back the stored details.
 */
package com.cynovio.android.push.api.client;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.push.api.PushApiException;
import com.cynovio.android.push.api.PushTokenDetail;
import com.cynovio.android.push.api.push.PushApiClient;

import java.util.List;

import org.json.JSONObject;

class PushServiceClient implements PushClient {

    @NonNull
    private final PushApiClient pushTokenApi;
    @NonNull
    private final String appKey;

    PushServiceClient(@NonNull String appKey, @NonNull ServiceZone zone) {
        this.pushTokenApi = new PushApiClient(zone);
        this.appKey = appKey;
    }

    @Override
    public void createTags(@NonNull String token, @NonNull List<String> tags) throws PushApiException {
        pushTokenApi.createTagIds(appKey, token, tags);
    }

    @Override
    public void deleteToken(@NonNull String pushType, @NonNull String token) throws PushApiException {
        pushTokenApi.deleteToken(appKey, pushType, token);
    }


    @Override
    public void updateTags(@NonNull String token, @NonNull List<String> tags) throws PushApiException {
        pushTokenApi.updateTagIds(appKey, token, tags);
    }

    @Override
    @NonNull
    public List<String> getTags(@NonNull String token) throws PushApiException {
        return pushTokenApi.fetchTagIds(appKey, token);
    }

    @Override
    public void deleteTags(@NonNull String token, @NonNull List<String> tags) throws PushApiException {
        pushTokenApi.deleteTagIds(appKey, token, tags);
    }

    @Override
    public void sendEvent(@NonNull String eventType, @NonNull String eventDateTime, @Nullable JSONObject eventData) throws PushApiException {
        // eventData may be null here and goes to PushApiClient unchanged, whereas
        // NotificationHubClient rejects a null value.
        pushTokenApi.sendEvent(appKey, eventType, eventDateTime, eventData);
    }

    @NonNull
    @Override
    public PushTokenDetail fetchContact(@NonNull String pushType, @Nullable String userId, @NonNull String token) throws PushApiException {
        // userId is ignored; the lookup uses only appKey, pushType and token.
        return pushTokenApi.fetchTokenDetails(appKey, pushType, token);
    }

    @NonNull
    @Override
    public PushTokenDetail registerContact(@NonNull String pushType, @NonNull String token, @Nullable String oldToken, @NonNull String userId, boolean pushAgreed, boolean adAgreed, boolean nightAdAgreed, @NonNull String timezoneId, @NonNull String countryCode, @NonNull String languageCode, @NonNull String deviceId) throws PushApiException {
        // oldToken is passed through even when null. This call returns nothing, so the result has
        // to come from the fetch below, and if that fetch throws, the registration has already
        // been sent.
        pushTokenApi.registerToken(appKey, pushType, token, oldToken, userId, pushAgreed, adAgreed, nightAdAgreed, timezoneId, countryCode, languageCode, deviceId);
        return fetchContact(pushType, userId, token);
    }

}
