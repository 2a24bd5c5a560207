package com.cynovio.android.push.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.util.DateParser;

import java.util.Date;

/**
 * Push Device Information.
 */
public class PushDevice {
    @NonNull
    private final String appKey;

    @NonNull
    private final String userId;

    @NonNull
    private final String deviceId;

    @NonNull
    private final String token;

    @NonNull
    private final String language;

    /**
     * The three agreement flags are stored independently. Nothing here ties ad or night-ad
     * agreement to notification agreement.
     */
    private final boolean notificationAgreement;
    private final boolean adAgreement;
    private final boolean nightAdAgreement;

    @Nullable
    private final Date registeredAt;

    @Nullable
    private final Date updatedAt;

    @Nullable
    private final Date deletedAt;

    @Nullable
    private final Date lastSyncedAt;

    @NonNull
    private final String platform;

    @NonNull
    private final String segment;


    /**
     * Dates arrive as strings and are parsed once here, so the getters hand back Date objects.
     * updatedAt and deletedAt may be null for a device that was never updated or has not been
     * deleted.
     */
    public PushDevice(@NonNull String appKey, @NonNull String userId, @NonNull String deviceId,
                      @NonNull String token, @NonNull String platform, @NonNull String language,
                      boolean notificationAgreement, boolean adAgreement, boolean nightAdAgreement,
                      @NonNull String segment, @NonNull String registeredAt,
                      @Nullable String updatedAt, @Nullable String deletedAt,
                      @NonNull String lastSyncedAt) {
        this.appKey = appKey;
        this.userId = userId;
        this.deviceId = deviceId;
        this.token = token;
        this.platform = platform;
        this.language = language;
        this.notificationAgreement = notificationAgreement;
        this.adAgreement = adAgreement;
        this.nightAdAgreement = nightAdAgreement;
        this.segment = segment;

        // registeredAt goes through the null-tolerant helper even though it is declared @NonNull,
        // so a null string yields a null date.
        this.registeredAt = parseDate(registeredAt);
        this.updatedAt = parseDate(updatedAt);
        this.deletedAt = parseDate(deletedAt);
        // lastSyncedAt goes to DateParser directly, without the null guard used for the other
        // dates, so it relies on a non-null string.
        this.lastSyncedAt = DateParser.parse(lastSyncedAt);
    }

    /**
     * Returns null for a null input without calling DateParser. Otherwise it returns whatever the
     * parser produces.
     */
    @Nullable
    private Date parseDate(@Nullable String date) {
        return date != null ? DateParser.parse(date) : null;
    }

    /**
     * Returns the last communication date-time between device and server.
     *
     * @return Last communication date-time. <code>null</code> if there is never been a communication between device and server.
     */
    @Nullable
    public Date getLastSyncedAt() {
        return lastSyncedAt;
    }

    /**
     * Returns the device information update date-time.
     *
     * @return Device information update date-time. <code>null</code> if device has never been updated.
     */
    @Nullable
    public Date getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Get push token of the device.
     *
     * @return Push token.
     * @deprecated Replaced by {@link #getToken()}.
     */
    @Deprecated
    @NonNull
    public String getTokenCompat() {
        // Delegates to getToken, so the old and new names always return the same token.
        return getToken();
    }

    /**
     * Get push token of the device.
     *
     * @return Push token.
     */
    @NonNull
    public String getToken() {
        return token;
    }

    /**
     * Get the segment of users for this user's accounts.
     *
     * @return Segment of users for this user's accounts.
     */
    @Nullable
    public String getSegment() {
        return segment;
    }

    /**
     * Get the external push type code to use when the mapping app's push server sends the push message.
     *
     * @return External push type code.
     * @deprecated Replaced by {@link #getPlatform()}.
     */
    @Deprecated
    @NonNull
    public String getPlatformCompat() {
        // Delegates to getPlatform, so both names always return the same value.
        return getPlatform();
    }

    /**
     * Get external push type code.
     *
     * @return External push type code to use when the mapping app's push server sends push messages.
     */
    @NonNull
    public String getPlatform() {
        return platform;
    }

    /**
     * Returns the device information deleted date-time.
     *
     * @return Device information deleted date-time. <code>null</code> if device has not been deleted.
     */
    @Nullable
    public Date getDeletedAt() {
        return deletedAt;
    }

    /**
     * Get the app key for this push device.
     *
     * @return App key for this push device.
     */
    @NonNull
    public String getAppKey() {
        return appKey;
    }

    /**
     * Get the language code that user set in this push device.
     *
     * @return Language code that user set in this push device.
     */
    @NonNull
    public String getLanguage() {
        return language;
    }

    /**
     * Get the user ID for this push device.
     *
     * @return User ID for this push device.
     */
    @NonNull
    public String getUserId() {
        return userId;
    }

    /**
     * Returns the device information registered date-time.
     *
     * @return Device information registered date-time. <code>null</code> if device has not been registered.
     */
    @Nullable
    public Date getRegisteredAt() {
        return registeredAt;
    }

    /**
     * Get device ID for this push device.
     *
     * @return Device ID for this push device.
     */
    @NonNull
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Get whether the user agreed to receive ad notifications for this push device.
     *
     * @return Whether the user agreed to receive ad notifications.
     */
    public boolean isAdAgreement() {
        return adAgreement;
    }

    /**
     * Get whether the user agreed to receive ad notifications at night for this push device.
     *
     * @return Whether the user agreed to receive ad notifications at night.
     */
    public boolean isNightAdAgreement() {
        return nightAdAgreement;
    }

    /**
     * Get whether the user agreed to receive notifications for this push device.
     *
     * @return Whether the user agreed to receive notifications.
     */
    public boolean isNotificationAgreement() {
        return notificationAgreement;
    }
}
