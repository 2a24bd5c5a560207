package com.cynovio.android.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.settings.ConsoleSettings;
import com.cynovio.android.logger.settings.DefaultSettings;
import com.cynovio.android.logger.settings.Settings;

import com.cynovio.android.util.Preconditions;

/**
 * Logger configuration.
 */
public class LoggerConfiguration2 {
    @NonNull
    private final String appKey;

    @NonNull
    private final Settings settings;

    @NonNull
    private final String cloudEnvironment;

    @NonNull
    private final ServiceZone serviceZone;

    /**
     * Gets the app key.
     *
     * @return the app key
     */
    @NonNull
    public String getAppKey() {
        return appKey;
    }

    /**
     * Gets the cloud environment.
     *
     * @return the cloud environment
     */
    @NonNull
    public String getCloudEnvironment() {
        return cloudEnvironment;
    }

    /**
     * Gets the service zone.
     *
     * @return the service zone
     */
    @NonNull
    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    /**
     * Gets the settings.
     *
     * @return the settings
     */
    @NonNull
    public Settings getSettings() {
        return settings;
    }

    private LoggerConfiguration2(@NonNull String appKey, @NonNull Settings settings,
                                 @NonNull String cloudEnvironment, @NonNull ServiceZone serviceZone) {
        this.appKey = appKey;
        this.settings = settings;
        this.cloudEnvironment = cloudEnvironment;
        this.serviceZone = serviceZone;
    }

    /**
     * Defaults are DefaultSettings, cloud environment "PUBLIC" and service zone REAL. The app key
     * has no default and must be set before build.
     */
    public static class LoggerConfigurationBuilder {
        @Nullable
        private String appKey;

        @NonNull
        private Settings settings = new DefaultSettings();

        @NonNull
        private String cloudEnvironment = "PUBLIC";

        @NonNull
        private ServiceZone serviceZone = ServiceZone.REAL;

        /**
         * Builds a LoggerConfiguration instance using the set values.
         *
         * @return the LoggerConfiguration
         * @throws IllegalStateException if logger for government does not support console settings
         */
        @NonNull
        public LoggerConfiguration2 build() {
            // These checks run before the environment test below, so cloudEnvironment.equals never
            // sees null.
            Preconditions.checkNotEmpty(appKey, "App key cannot be null or empty.");
            Preconditions.checkNotNull(settings, "Logger settings cannot be null.");
            Preconditions.checkNotEmpty(cloudEnvironment, "Cloud environment cannot be null.");
            Preconditions.checkNotNull(serviceZone, "Service zone cannot be null.");
            // The comparison is case-sensitive. Only the exact string "GOVERNMENT" triggers the
            // console-settings rejection.
            if (cloudEnvironment.equals("GOVERNMENT")
                    && settings instanceof ConsoleSettings) {
                throw new IllegalStateException("Loggers for government do not support console settings.");
            }

            return new LoggerConfiguration2(appKey, settings, cloudEnvironment, serviceZone);
        }

        /**
         * Sets the application key.
         *
         * @param appKey the app key
         * @return the LoggerConfigurationBuilder
         */
        @NonNull
        public LoggerConfigurationBuilder setAppKey(@NonNull String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * Sets the cloud environment.
         *
         * @param cloudEnvironment the cloud environment
         * @return the LoggerConfigurationBuilder
         */
        @NonNull
        public LoggerConfigurationBuilder setCloudEnvironment(@Nullable String cloudEnvironment) {
            // Null restores "PUBLIC" rather than leaving the field null.
            this.cloudEnvironment = cloudEnvironment != null
                    ? cloudEnvironment : "PUBLIC";
            return this;
        }

        /**
         * Sets the service zone.
         *
         * @param serviceZone the service zone
         * @return the LoggerConfigurationBuilder
         */
        @NonNull
        public LoggerConfigurationBuilder setServiceZone(@Nullable ServiceZone serviceZone) {
            // Null restores REAL rather than leaving the field null.
            this.serviceZone = serviceZone != null ? serviceZone : ServiceZone.REAL;
            return this;
        }

        /**
         * Sets the logger settings.
         *
         * @param settings the logger settings
         * @return the LoggerConfigurationBuilder
         */
        @NonNull
        public LoggerConfigurationBuilder setSettings(@Nullable Settings settings) {
            // Null restores a fresh DefaultSettings rather than leaving the field null.
            this.settings = settings != null ? settings : new DefaultSettings();

            return this;
        }
    }
}
