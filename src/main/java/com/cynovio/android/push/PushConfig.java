package com.cynovio.android.push;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;

import java.util.Locale;

/**
 * Settings of the push SDK: the app key, the push service it belongs to ("PUSH" or
 * "NOTIFICATION_HUB"), the service zone, and the country and language sent with the token.
 */
public class PushConfig {
    public static final String SERVICE_TYPE_PUSH = "PUSH";
    public static final String SERVICE_TYPE_NOTIFICATION_HUB = "NOTIFICATION_HUB";

    @NonNull
    private final Context context;
    @NonNull
    private final String appKey;
    @NonNull
    private final String serviceType;
    @NonNull
    private final ServiceZone serviceZone;
    @NonNull
    private final String country;
    @NonNull
    private final String language;

    private PushConfig(@NonNull Builder builder) {
        this.context = builder.context;
        this.appKey = builder.appKey;
        this.serviceType = builder.serviceType;
        this.serviceZone = builder.serviceZone;
        this.country = builder.country;
        this.language = builder.language;
    }

    @NonNull
    public static Builder newBuilder(@NonNull Context context, @NonNull String appKey) {
        return new Builder(context, appKey);
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    @NonNull
    public String getAppKey() {
        return appKey;
    }

    /**
     * The push service type of the app key, "PUSH" or "NOTIFICATION_HUB".
     */
    @NonNull
    public String getPushType() {
        return serviceType;
    }

    @NonNull
    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    @NonNull
    public String getCountry() {
        return country;
    }

    @NonNull
    public String getLanguage() {
        return language;
    }

    @NonNull
    @Override
    public String toString() {
        return "PushConfig{appKey=" + appKey + ", serviceType=" + serviceType + ", serviceZone="
                + serviceZone + ", country=" + country + ", language=" + language + "}";
    }

    public static class Builder {
        @NonNull
        private final Context context;
        @NonNull
        private final String appKey;
        @NonNull
        private String serviceType = SERVICE_TYPE_PUSH;
        @NonNull
        private ServiceZone serviceZone = ServiceZone.REAL;
        @NonNull
        private String country = Locale.getDefault().getCountry();
        @NonNull
        private String language = Locale.getDefault().getLanguage();

        public Builder(@NonNull Context context, @NonNull String appKey) {
            Context applicationContext = context.getApplicationContext();
            this.context = applicationContext != null ? applicationContext : context;
            this.appKey = appKey;
        }

        @NonNull
        public Builder setServiceType(@Nullable String serviceType) {
            if (serviceType != null) {
                this.serviceType = serviceType;
            }
            return this;
        }

        @NonNull
        public Builder setServiceZone(@Nullable ServiceZone serviceZone) {
            if (serviceZone != null) {
                this.serviceZone = serviceZone;
            }
            return this;
        }

        /**
         * A null or empty value keeps the device's country.
         */
        @NonNull
        public Builder setCountry(@Nullable String country) {
            if (country != null && !country.isEmpty()) {
                this.country = country;
            }
            return this;
        }

        /**
         * A null or empty value keeps the device's language.
         */
        @NonNull
        public Builder setLanguage(@Nullable String language) {
            if (language != null && !language.isEmpty()) {
                this.language = language;
            }
            return this;
        }

        @NonNull
        public PushConfig build() {
            return new PushConfig(this);
        }
    }
}
