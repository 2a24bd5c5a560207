package com.cynovio.android.push.api.client;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.api.PushApiException;
import com.cynovio.android.push.api.PushDevice;

import java.util.List;

import org.json.JSONObject;

/**
 * {@code PushApi} interface for Push API calls.
 */
public interface PushApi {
    /**
     * Creates tag IDs.
     *
     * @param userId Push user ID.
     * @param tagIds Tag IDs.
     * @throws PushApiException A {@code PushApiException} occurred while creating tag IDs.
     */
    void addTags(@NonNull String userId, @NonNull List<String> tagIds) throws PushApiException;

    /**
     * Changes your user ID.
     *
     * @param oldUserId Push user ID to be changed.
     * @param newUserId Push user ID to change to.
     * @throws PushApiException A {@code PushApiException} occurred while changing your user ID.
     */
    void changeUserId(@NonNull String oldUserId, @NonNull String newUserId) throws PushApiException;

    /**
     * Replaces the tag IDs of a user with the given tag IDs.
     *
     * @param userId Push user ID.
     * @param tagIds Tag IDs.
     * @throws PushApiException A {@code PushApiException} occurred while update tag IDs.
     */
    void updateTags(@NonNull String userId, @NonNull List<String> tagIds) throws PushApiException;

    /**
     * Fetches tag IDs of a certain user ID.
     *
     * @param userId Push user ID.
     * @return List of tag IDs.
     * @throws PushApiException A {@code PushApiException} occurred while fetching tag IDs.
     */
    @NonNull
    List<String> getTags(@NonNull String userId) throws PushApiException;

    /**
     * Deletes tag IDs to be given.
     *
     * @param userId User ID of account
     * @param tagIds Tag IDs.
     * @throws PushApiException A {@code PushApiException} occurred while deleting tag IDs.
     */
    void deleteTags(@NonNull String userId, @NonNull List<String> tagIds) throws PushApiException;

    /**
     * Tracks an event.
     *
     * @param userId    User ID of the target.
     * @param eventName Defined event name.
     * @param eventData JSON object of the event data.
     * @throws PushApiException A {@code PushApiException} occurred while track the event.
     */
    void trackEvent(@NonNull String userId, @NonNull String eventName, @Nullable JSONObject eventData) throws PushApiException;

    /**
     * Fetches a specific push transmission device.
     *
     * @param pushType Push type.
     * @param userId Unique ID of the target device.
     * @param deviceId Device ID.
     * @return Push transmission devices.
     * @throws PushApiException A {@code PushApiException} occurred while fetching the push transmission devices.
     */
    @NonNull
    PushDevice getDevice(@NonNull String pushType, @Nullable String userId, @NonNull String deviceId) throws PushApiException;

    /**
     * Updates device information.
     *
     * @param pushType       Token type.
     * @param userId         Push user ID (new value).
     * @param oldUserId      Push user ID (old value).
     * @param deviceId       Device ID (new value).
     * @param pushAgreement  Whether to send push messages or not.
     * @param adAgreement    Whether to advertise or not.
     * @param nightAdAgreement Whether to send an advertisement at night or not.
     * @param timezoneId     Olson format timezone id.
     * @param country        Country code, ISO 3166 alpha 2.
     * @param language       ISO 639-1 language code.
     * @param segment        The segment of users for this user's accounts.
     * @return {@link PushDevice} that returns information of mapping.
     * @throws PushApiException A {@code PushApiException} occurred while updating the device.
     */
    @NonNull
    PushDevice updateDevice(@NonNull String pushType, @NonNull String userId, @Nullable String oldUserId, @NonNull String deviceId,
                            boolean pushAgreement, boolean adAgreement, boolean nightAdAgreement,
                            @NonNull String timezoneId, @NonNull String country, @NonNull String language,
                            @NonNull String segment) throws PushApiException;

}
