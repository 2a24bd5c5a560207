package com.cynovio.android.push.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.AgreementSettings;
import com.cynovio.android.push.Logger2;
import com.cynovio.android.push.PushConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push Device Registration.
 */
public class PushRegistration {
    private static final String LOG_TAG = "PushRegistration";

    private String token;

    /**
     * Stays null when there is no previous token; toJson and toString then leave the oldToken key
     * out entirely.
     */
    @Nullable
    private String oldToken;
    private AgreementSettings agreement;
    private String pushType;
    private String timezoneId;
    private String uid;
    private String country;
    private String language;
    private String deviceId;

    /**
     * Creates a new builder object with the specified token.
     *
     * @param token The token for push device registration.
     * @return Builder with specified token.
     */
    public static Builder builder(String token) {
        // Only the token is set here. Every other field stays null until a setter or applyConfig
        // fills it.
        return new Builder(token);
    }

    /**
     * Get user's agreement settings for device registration.
     *
     * @return Users agreement settings.
     */
    @NonNull
    public AgreementSettings getAgreement() {
        return agreement;
    }

    /**
     * Get Country Code (ISO 3166-1 alpha-2) of user for device registration.
     *
     * @return Country Code (ISO 3166-1 alpha-2) of user.
     */
    @NonNull
    public String getCountry() {
        return country;
    }

    /**
     * Get device ID for device registration.
     *
     * @return Device ID for device registration.
     */
    @NonNull
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Get language code of user for device registration.
     *
     * @return Language code for device registration.
     */
    @NonNull
    public String getLanguage() {
        return language;
    }

    /**
     * Get previous token for device registration.
     * If there is no previous token, this method return null.
     *
     * @return Previous token for device registration.
     */
    @Nullable
    public String getOldToken() {
        return oldToken;
    }

    /**
     * Get push type for device registration.
     *
     * @return Push type for device registration.
     */
    @NonNull
    public String getPushType() {
        return pushType;
    }

    /**
     * Get timezone ID (Olson ID) for device registration.
     *
     * @return Timezone ID (Olson ID) for device registration.
     */
    @NonNull
    public String getTimezoneId() {
        return timezoneId;
    }

    /**
     * Get token for device registration.
     *
     * @return Token for device registration.
     */
    @NonNull
    public String getToken() {
        return token;
    }

    /**
     * Get user ID for device registration.
     *
     * @return User ID for device registration.
     */
    @NonNull
    public String getUid() {
        return uid;
    }

    /**
     * Create a JSON object of {@link PushRegistration}.
     *
     * @return Created {@link PushRegistration} JSON object.
     */
    @Nullable
    public JSONObject toJson() {
        try {
            // agreement is dereferenced with no null check, so setAgreement or applyConfig must
            // have run first. These keys are the same ones toString writes.
            JSONObject json = new JSONObject()
                    .put("token", token)
                    .put("isNotificationAgreement", agreement.isNotificationAgreement())
                    .put("isAdAgreement", agreement.isAdAgreement())
                    .put("isNightAdAgreement", agreement.isNightAdAgreement())
                    .put("pushType", pushType)
                    .put("timezoneId", timezoneId)
                    .put("uid", uid)
                    .put("country", country)
                    .put("language", language)
                    .put("deviceId", deviceId);

            // The oldToken key is omitted, not sent as null, when there is no previous token.
            if (oldToken != null) {
                json.put("oldToken", oldToken);
            }
            return json;
        } catch (JSONException e) {
            // The failure is logged and null is returned instead of throwing, so callers must
            // handle a null result.
            Logger2.error(LOG_TAG, "fail to convert json object", e);
            return null;
        }
    }

    /**
     * Builder for Push Device Registration.
     */
    public static class Builder {
        private String token;
        private String oldToken;
        private AgreementSettings agreement;
        private String pushType;
        private String timezoneId;
        private String uid;
        private String country;
        private String language;
        private String deviceId;

        /**
         * Sets user's agreement settings.
         *
         * @param agreement User's agreement settings.
         * @return This {@code Builder}.
         */
        public Builder setAgreement(@NonNull AgreementSettings agreement) {
            this.agreement = agreement;
            return this;
        }

        /**
         * Apply config to this builder.
         *
         * @param config Push configuration to apply to this builder.
         * @return This {@code Builder}.
         */
        public Builder applyConfig(@NonNull PushConfig config) {
            // Overwrites any values set earlier for agreement, country, language, timezone, uid
            // and push type. Call setters after this to override the config. deviceId is never
            // touched here.
            this.pushType = config.getPushType();
            // The config's current token becomes the previous token, so the token given to
            // builder() replaces it. For example, a stored token A with builder(B) yields token B
            // and oldToken A.
            this.oldToken = config.getToken();
            this.uid = config.getUid();
            this.agreement = config.getAgreement();
            this.country = config.getCountry();
            this.language = config.getLanguage();
            this.timezoneId = config.getTimezoneId();
            return this;
        }

        /**
         * Sets Country Code (ISO 3166-1 alpha-2) of user.
         *
         * @param country Country Code (ISO 3166-1 alpha-2) of user.
         * @return This {@code Builder}.
         */
        public Builder setCountry(@NonNull String country) {
            this.country = country;
            return this;
        }

        /**
         * Creates a new {@link PushRegistration} object with settings of {@code Builder}.
         *
         * @return Created {@link PushRegistration}
         */
        public PushRegistration build() {
            // Nothing is validated here. A field that was never set stays null, even where its
            // getter is marked @NonNull.
            return new PushRegistration(this);
        }

        /**
         * Sets the device ID for registration.
         *
         * @param deviceId Device ID for registration.
         * @return This {@code Builder}.
         */
        public Builder setDeviceId(@NonNull String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        /**
         * Sets language code of user, such as "ko" or "en".
         *
         * @param language Language code of user, such as "ko" or "en".
         * @return This {@code Builder}.
         */
        public Builder setLanguage(@NonNull String language) {
            this.language = language;
            return this;
        }

        /**
         * Sets old push token for sync.
         *
         * @param oldToken old push token for sync.
         * @return This {@code Builder}.
         */
        public Builder setOldToken(@Nullable String oldToken) {
            this.oldToken = oldToken;
            return this;
        }

        /**
         * Sets push type to use when the push server sends push message.
         *
         * @param pushType Push type.
         * @return This {@code Builder}.
         */
        public Builder setPushType(@NonNull String pushType) {
            this.pushType = pushType;
            return this;
        }

        /**
         * Sets timezone ID (Olson ID) of user.
         *
         * @param timezoneId Timezone ID (Olson ID) of user.
         * @return This {@code Builder}.
         */
        public Builder setTimezoneId(@NonNull String timezoneId) {
            this.timezoneId = timezoneId;
            return this;
        }

        /**
         * Sets user ID.
         *
         * @param uid User ID.
         * @return This {@code Builder}.
         */
        public Builder setUid(@NonNull String uid) {
            this.uid = uid;
            return this;
        }

        /**
         * Private, so builders only come from PushRegistration.builder, which always supplies a
         * token.
         */
        private Builder(@NonNull String token) {
            this.token = token;
        }
    }

    private PushRegistration(@NonNull Builder builder) {
        // Each builder field is copied, so later builder calls do not change a registration that
        // was already built.
        oldToken = builder.oldToken;
        token = builder.token;
        agreement = builder.agreement;
        pushType = builder.pushType;
        timezoneId = builder.timezoneId;
        uid = builder.uid;
        country = builder.country;
        language = builder.language;
        deviceId = builder.deviceId;
    }

    @Override
    public String toString() {
        try {
            // Writes the same keys as toJson, pretty-printed with a two-space indent for logging.
            JSONObject json = new JSONObject()
                    .put("token", token)
                    .put("isNotificationAgreement", agreement.isNotificationAgreement())
                    .put("isAdAgreement", agreement.isAdAgreement())
                    .put("isNightAdAgreement", agreement.isNightAdAgreement())
                    .put("pushType", pushType)
                    .put("timezoneId", timezoneId)
                    .put("uid", uid)
                    .put("country", country)
                    .put("language", language)
                    .put("deviceId", deviceId);

            if (oldToken != null) {
                json.put("oldToken", oldToken);
            }
            return json.toString(2);
        } catch (JSONException e) {
            // Falls back to the default Object representation instead of throwing.
            return super.toString();
        }
    }
}
