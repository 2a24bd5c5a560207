package com.cynovio.android.gameplatform.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.logger.settings.ConsoleSettings;
import com.cynovio.android.logger.settings.DefaultSettings;
import com.cynovio.android.logger.settings.Settings;

/**
 * Turns the "setting" value an engine sends when it creates an instance logger into the Settings
 * the logger loads: "CONSOLE" takes the settings made in the log console, anything else
 * (including "DEFAULT" and no value) the built-in defaults.
 */
public final class InstanceLoggerSettingsSelector {
    public static final String CONSOLE = "CONSOLE";
    public static final String DEFAULT = "DEFAULT";

    private InstanceLoggerSettingsSelector() {
    }

    @NonNull
    public static Settings getSettings(@Nullable String setting) {
        if (CONSOLE.equalsIgnoreCase(setting)) {
            return new ConsoleSettings();
        }
        return new DefaultSettings();
    }
}
