package com.pridalio.android.gamebase.base.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer;
import com.pridalio.android.gamebase.base.log.Logger;

import org.json.JSONObject;

/**
 * <pre>
 * Information of Game member's push settings.
 * </pre>
 */
public class PushConfiguration extends ValueObject {

    /**
     * Ad agreement push key.
     */
    private static final String TERMS_PUSH_KEY = "agreePush";

    /**
     * Mandatory push key.
     */
    private static final String MANDATORY_PUSH_KEY = "pushEnabled";

    /**
     * Push agreement status
     * True if consent to receive push notifications, otherwise false
     */
    public boolean pushEnabled;

    /**
     * Daytime ad push consent status
     * True if consent to receive push notifications, otherwise false
     */
    public boolean adAgreement;

    /**
     * Night ad push consent status
     * True if consent to receive push notifications, otherwise false
     */
    public boolean adAgreementNight;

    /**
     * Languagecode to show push
     */
    @Nullable
    public String displayLanguageCode = null;

    /**
     * Whether to request notification permission, true by default.
     */
    public boolean requestNotificationPermission = true;

    /**
     * Not callable from outside. Instances come from the builder, the deprecated constructors or
     * from().
     */
    private PushConfiguration() {}

    /**
     * Leaves requestNotificationPermission at its default of true. Only the builder can turn it
     * off.
     */
    @Deprecated
    void assignFields(boolean pushEnabled, boolean adAgreement, boolean adAgreementNight, @Nullable String displayLanguageCode) {
        this.pushEnabled = pushEnabled;
        this.adAgreement = adAgreement;
        this.adAgreementNight = adAgreementNight;
        this.displayLanguageCode = displayLanguageCode;
    }

    /**
     * Equivalent to the four-argument form with a null display language code.
     */
    @Deprecated
    public PushConfiguration(boolean pushEnabled, boolean adAgreement, boolean adAgreementNight) {
        assignFields(pushEnabled, adAgreement, adAgreementNight, null);
    }

    @Deprecated
    public PushConfiguration(boolean pushEnabled, boolean adAgreement, boolean adAgreementNight, String displayLanguageCode) {
        assignFields(pushEnabled, adAgreement, adAgreementNight, displayLanguageCode);
    }

    /**
     * Copies every builder field. The builder's defaults match this class's field defaults, so an
     * untouched builder gives the same values as the field initializers.
     */
    private PushConfiguration(@NonNull Builder builder) {
        this.pushEnabled = builder.pushEnabled;
        this.adAgreement = builder.adAgreement;
        this.adAgreementNight = builder.adAgreementNight;
        this.displayLanguageCode = builder.displayLanguageCode;
        this.requestNotificationPermission = builder.requestNotificationPermission;

    }

    @Nullable
    public static PushConfiguration from(@Nullable GamebaseDataContainer dataContainer) {
        if (dataContainer == null) {
            return null;
        }

        // Delegates to the string overload, so container data that is null also yields null.
        return PushConfiguration.from(dataContainer.getData());
    }

    @Nullable
    public static PushConfiguration from(@Nullable String jsonString) {
        // Only null is rejected here. An empty or malformed string fails in the JSONObject
        // constructor and returns null with a warning.
        if (jsonString == null) {
            return null;
        }

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w("PushConfiguration", "PushConfiguration.from(" + jsonString + ")\n : "
                    + e.getMessage());
            return null;
        }

        // Two JSON shapes are accepted. If "agreePush" is present it wins over "pushEnabled".
        // Mandatory push is then forced on, and the ad flags come only from its value.
        if (jsonObject.has(TERMS_PUSH_KEY)) {
            Builder builder = PushConfiguration.newBuilder(true, false, false);
            String adAgreement;
            try {
                // A value that cannot be read as a string aborts the whole parse with null rather
                // than falling back to no ad consent.
                adAgreement = jsonObject.getString(TERMS_PUSH_KEY);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.w("PushConfiguration", "PushConfiguration.from(" + jsonString + ")\n : "
                        + e.getMessage());
                return null;
            }

            // Matching ignores case: "DAY" sets day only, "NIGHT" sets night only, "ALL" sets
            // both. Any other value leaves both false and still returns a configuration with push
            // enabled, a null language code and a permission request of true.
            if (adAgreement.equalsIgnoreCase("DAY")) {
                builder.enableAdAgreement(true);
            } else if (adAgreement.equalsIgnoreCase("NIGHT")) {
                builder.enableAdAgreementNight(true);
            } else if (adAgreement.equalsIgnoreCase("ALL")) {
                builder.enableAdAgreement(true).enableAdAgreementNight(true);
            }
            return builder.build();
        }

        // With neither key the JSON is not treated as a push configuration. The result is null
        // rather than an all-false object.
        if (!jsonObject.has(MANDATORY_PUSH_KEY)) {
            return null;
        }

        PushConfiguration newPushConfiguration;
        try {
            // The string is parsed a second time, this time into the object's fields. Any failure
            // is logged and returns null.
            newPushConfiguration = ValueObject.fromJson(jsonString, PushConfiguration.class);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w("PushConfiguration", "PushConfiguration.from(" + jsonString + ")\n : "
                    + e.getMessage());
            return null;
        }

        return newPushConfiguration;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder newBuilder(boolean pushEnabled, boolean adAgreement, boolean adAgreementNight) {
        return new Builder(pushEnabled, adAgreement, adAgreementNight);
    }

    /**
     * Defaults: all consents false, display language code null, notification permission request
     * true.
     */
    public static class Builder {

        private boolean pushEnabled;

        private boolean adAgreement;

        private boolean adAgreementNight;

        private String displayLanguageCode = null;

        private boolean requestNotificationPermission = true;

        private Builder() {
        }

        private Builder(boolean pushEnabled, boolean adAgreement, boolean adAgreementNight) {
            this.pushEnabled = pushEnabled;
            this.adAgreement = adAgreement;
            this.adAgreementNight = adAgreementNight;
        }

        /**
         * Obtains approval for mandatory push notifications.
         *
         * @param pushEnabled Whether or not to receive mandatory pushes
         * @return this
         */
        public Builder enablePush(boolean pushEnabled) {
            this.pushEnabled = pushEnabled;
            return this;
        }

        /**
         * Sets the daytime ad push notification consent status.
         *
         * @param adAgreement Whether or not to receive daily ad push
         * @return this
         */
        public Builder enableAdAgreement(boolean adAgreement) {
            this.adAgreement = adAgreement;
            return this;
        }

        /**
         * Sets the night ad push notification consent status.
         *
         * @param adAgreementNight Whether or not to receive night ad push
         * @return this
         */
        public Builder enableAdAgreementNight(boolean adAgreementNight) {
            this.adAgreementNight = adAgreementNight;
            return this;
        }

        /**
         * Sets the display language code.
         *
         * @param displayLanguageCode Language code displayed on push
         * @return this
         */
        public Builder setDisplayLanguageCode(String displayLanguageCode) {
            this.displayLanguageCode = displayLanguageCode;
            return this;
        }

        /**
         * Sets the request for notification permission.
         *
         * @param requestNotificationPermission whether to request notification permission, true by default
         * @return this
         */
        public Builder enableRequestNotificationPermission(boolean requestNotificationPermission) {
            this.requestNotificationPermission = requestNotificationPermission;
            return this;
        }

        public PushConfiguration build() {
            return new PushConfiguration(this);
        }
    }
}
