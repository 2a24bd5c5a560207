/*
 * Implements PushApi by passing each call to a PushApiClient built for the given service zone,
 * with the app key fixed at construction added as the first argument. Most methods are single
 * pass-throughs. updateDevice makes two requests: it registers the token, then fetches the device
 * back so the caller gets a PushDevice.
 */
package com.cynovio.android.push.api.client;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.push.api.PushApiException;
import com.cynovio.android.push.api.PushDevice;
import com.cynovio.android.push.api.request.PushApiClient;

import java.util.List;

import org.json.JSONObject;

class TagServiceClient implements PushApi {
    @NonNull
    private final PushApiClient tagService;

    @NonNull
    private final String appKey;

    TagServiceClient(@NonNull String appKey, @NonNull ServiceZone zone) {
        // Each client instance creates one PushApiClient and reuses it for every call.
        this.tagService = new PushApiClient(zone);
        this.appKey = appKey;
    }

    @Override
    public void addTags(@NonNull String userId, @NonNull List<String> tagIds) throws PushApiException {
        tagService.createTagIds(appKey, userId, tagIds);
    }

    @Override
    public void changeUserId(@NonNull String oldUserId, @NonNull String newUserId) throws PushApiException {
        // Changing the user ID maps onto the token deletion call, which gets the old and new IDs
        // in that order.
        tagService.deleteToken(appKey, oldUserId, newUserId);
    }

    @Override
    public void updateTags(@NonNull String userId, @NonNull List<String> tagIds) throws PushApiException {
        tagService.updateTagIds(appKey, userId, tagIds);
    }

    @NonNull
    @Override
    public List<String> getTags(@NonNull String userId) throws PushApiException {
        return tagService.fetchTagIds(appKey, userId);
    }

    @Override
    public void deleteTags(@NonNull String userId, @NonNull List<String> tagIds) throws PushApiException {
        tagService.deleteTagIds(appKey, userId, tagIds);
    }

    @Override
    public void trackEvent(@NonNull String userId, @NonNull String eventCode, @Nullable JSONObject eventData) throws PushApiException {
        tagService.sendEvent(appKey, userId, eventCode, eventData);
    }

    @NonNull
    @Override
    public PushDevice getDevice(@NonNull String pushType, @Nullable String userId, @NonNull String deviceId) throws PushApiException {
        // The userId argument is not sent; the lookup uses only the app key, push type and device
        // ID.
        return tagService.fetchTokenDetails(appKey, pushType, deviceId);
    }

    @NonNull
    @Override
    public PushDevice updateDevice(@NonNull String pushType, @NonNull String userId, @Nullable String oldUserId, @NonNull String deviceId,
                                   boolean pushAgreement, boolean adAgreement, boolean nightAdAgreement,
                                   @NonNull String timezoneId, @NonNull String country, @NonNull String language,
                                   @NonNull String segment) throws PushApiException {
        // Registration returns nothing here, so the device is read back with a second request; if
        // that read throws, the registration has already been sent.
        tagService.registerToken(appKey, pushType, userId, oldUserId, deviceId, pushAgreement, adAgreement, nightAdAgreement, timezoneId, country, language, segment);
        return getDevice(pushType, userId, deviceId);
    }
}
