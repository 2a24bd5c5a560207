package com.cynovio.android.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;

import com.cynovio.android.util.Preconditions;

/**
 * NHN Cloud Logger configuration.
 */
public class CynoVioLoggerConfiguration {
    @NonNull
    private final String appKey;

    @NonNull
    private final ServiceZone serviceZone;

    private final boolean loggingEnabled;

    /**
     * Returns a new instance of the CynoVioLoggerConfigurationBuilder class.
     *
     * @return the CynoVioLoggerConfigurationBuilder
     */
    @NonNull
    public static CynoVioLoggerConfigurationBuilder builder() {
        return new CynoVioLoggerConfigurationBuilder();
    }

    /**
     * Returns a new instance of the CynoVioLoggerConfigurationBuilder class.
     *
     * @param appKey appKey
     * @return the CynoVioLoggerConfigurationBuilder
     */
    @NonNull
    public static CynoVioLoggerConfigurationBuilder builderWithAppKey(@NonNull String appKey) {
        return new CynoVioLoggerConfigurationBuilder().setAppKey(appKey);
    }

    /**
     * Gets the app key.
     *
     * @return the app key
     */
    @NonNull
    public String getAppKey() {
        return appKey;
    }

    @NonNull
    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    /**
     * Returns true if logging is enabled.
     *
     * @return true if logging is enabled; otherwise, false.
     */
    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    /**
     * Called only from build, after its checks.
     */
    private CynoVioLoggerConfiguration(@NonNull String appKey, @NonNull ServiceZone serviceZone, boolean loggingEnabled) {
        this.appKey = appKey;
        this.serviceZone = serviceZone;
        this.loggingEnabled = loggingEnabled;
    }

    /**
     * Defaults are service zone REAL and logging enabled, and the app key has no default. The
     * constructor is private, so instances come only from builder() or builderWithAppKey().
     */
    public static class CynoVioLoggerConfigurationBuilder {
        @Nullable
        private String appKey;

        @NonNull
        private ServiceZone serviceZone = ServiceZone.REAL;

        private boolean loggingEnabled = true;

        /**
         * Creates a new instance of the class CynoVioLoggerConfiguration using the set values.
         *
         * @return the CynoVioLoggerConfiguration
         */
        @NonNull
        public CynoVioLoggerConfiguration build() {
            // setServiceZone has no fallback to REAL, so a null zone passed to it reaches this
            // check.
            Preconditions.checkNotEmpty(appKey, "App key cannot be null or empty.");
            Preconditions.checkNotNull(serviceZone, "Service zone cannot be null.");

            return new CynoVioLoggerConfiguration(appKey, serviceZone, loggingEnabled);
        }

        /**
         * Sets the application key.
         *
         * @param appKey the app key
         * @return the CynoVioLoggerConfigurationBuilder
         */
        @NonNull
        public CynoVioLoggerConfigurationBuilder setAppKey(@NonNull String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * Sets whether the logging feature is enabled.
         *
         * @param enabled whether the logging feature is enabled
         * @return the CynoVioLoggerConfigurationBuilder
         */
        @NonNull
        public CynoVioLoggerConfigurationBuilder setLoggingEnabled(boolean enabled) {
            this.loggingEnabled = enabled;
            return this;
        }

        /**
         * Sets the service zone.
         *
         * @param serviceZone the service zone
         * @return the CynoVioLoggerConfigurationBuilder
         */
        @NonNull
        public CynoVioLoggerConfigurationBuilder setServiceZone(@NonNull ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        private CynoVioLoggerConfigurationBuilder() {
            // Do-nothing.
        }
    }
}
