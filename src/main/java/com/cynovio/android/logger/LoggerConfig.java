/*
 * Holds an immutable logger configuration of app key, settings, environment and service zone,
 * created only through Builder. The builder starts from DefaultSettings, environment PUBLIC and
 * ServiceZone.DEFAULT. Its setters map null back to those defaults, so only the app key must be
 * supplied before build.
 */
package com.cynovio.android.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.settings.ConsoleSettings;
import com.cynovio.android.logger.settings.DefaultSettings;
import com.cynovio.android.logger.settings.Settings2;
import com.cynovio.android.util.Preconditions;

public class LoggerConfig {
    private final @NonNull
    String appKey;

    private final @NonNull
    Settings2 settings;

    private final @NonNull
    String environment;

    private final @NonNull
    ServiceZone zone;

    public @NonNull
    String getAppKey() {
        return appKey;
    }

    public @NonNull
    String getEnvironment() {
        return environment;
    }

    public @NonNull
    ServiceZone getZone() {
        return zone;
    }

    public @NonNull
    Settings2 getSettings() {
        return settings;
    }

    private LoggerConfig(@NonNull String appKey, @NonNull Settings2 settings, @NonNull String environment, @NonNull ServiceZone zone) {
        this.appKey = appKey;
        this.settings = settings;
        this.environment = environment;
        this.zone = zone;
    }

    public static class Builder {
        private @Nullable
        String appKey;
        private @NonNull
        Settings2 settings = new DefaultSettings();
        private @NonNull
        String environment = "PUBLIC";
        private @NonNull
        ServiceZone zone = ServiceZone.DEFAULT;

        public LoggerConfig build() {
            // The app key has no default, so build fails here when setAppKey was skipped or given
            // an empty string; setEnvironment passes an empty string through, and the environment
            // check then rejects it.
            Preconditions.checkNotNullOrEmpty(appKey, "App key cannot be null or empty.");
            Preconditions.checkNotNull(settings, "Logger settings cannot be null.");
            Preconditions.checkNotNullOrEmpty(environment, "Cloud environment cannot be null.");
            Preconditions.checkNotNull(zone, "Service zone cannot be null.");

            // The comparison is exact and case-sensitive, so "government" or other spellings skip
            // this rule; instanceof also rejects any subclass of ConsoleSettings.
            if ((environment.equals("GOVERNMENT"))
                    && (settings instanceof ConsoleSettings)) {
                throw new IllegalStateException("Loggers for government do not support console settings.");
            }

            return new LoggerConfig(appKey, settings, environment, zone);
        }

        public @NonNull
        Builder setAppKey(@NonNull String appKey) {
            // Unlike the other setters, a null here is stored as given and only rejected later by
            // build.
            this.appKey = appKey;
            return this;
        }

        public @NonNull
        Builder setEnvironment(@Nullable String environment) {
            // A null resets the environment to PUBLIC rather than keeping an earlier value.
            this.environment = (environment == null) ? "PUBLIC" : environment;
            return this;
        }

        public @NonNull
        Builder setZone(@Nullable ServiceZone zone) {
            // A null likewise resets to ServiceZone.DEFAULT.
            this.zone = (zone == null) ? ServiceZone.DEFAULT : zone;
            return this;
        }

        public @NonNull
        Builder setSettings(@Nullable Settings2 settings) {
            // A null creates a new DefaultSettings instance each time rather than reusing the
            // initial one.
            this.settings = (settings == null) ? new DefaultSettings() : settings;
            return this;
        }
    }
}
