/*
 * Declares the operations a push backend client offers: token deletion, tag creation, update,
 * fetch and deletion, event reporting, and contact lookup and registration, each of which can fail
 * with PushApiException.
 */
package com.cynovio.android.push.api.client;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.api.PushApiException;
import com.cynovio.android.push.api.PushTokenDetail;

import java.util.List;

import org.json.JSONObject;

public interface PushClient {

    void createTags(@NonNull String token, @NonNull List<String> tagIds)
            throws PushApiException;

    void deleteToken(@NonNull String pushType, @NonNull String token)
            throws PushApiException;

    void updateTags(@NonNull String token, @NonNull List<String> tagIds)
            throws PushApiException;

    @NonNull
    List<String> getTags(@NonNull String token)
            throws PushApiException;

    void deleteTags(@NonNull String token, @NonNull List<String> tagIds)
            throws PushApiException;

    void sendEvent(@NonNull String eventType, @NonNull String eventDateTime, @Nullable JSONObject eventData)
            throws PushApiException;

    /**
     * userId may be null; each implementation decides whether it needs it for the lookup.
     */
    @NonNull
    PushTokenDetail fetchContact(@NonNull String pushType, @Nullable String userId, @NonNull String token)
            throws PushApiException;

    /**
     * oldToken may be null for a first registration; the returned detail describes the token as
     * stored after the call.
     */
    @NonNull
    PushTokenDetail registerContact(@NonNull String pushType, @NonNull String token, @Nullable String oldToken, @NonNull String userId, boolean pushAgreed, boolean adAgreed, boolean nightAdAgreed, @NonNull String timezoneId, @NonNull String countryCode, @NonNull String languageCode, @NonNull String deviceId)
            throws PushApiException;
}
