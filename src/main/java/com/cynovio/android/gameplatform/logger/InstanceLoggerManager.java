package com.cynovio.android.gameplatform.logger;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.gameplatform.logger.engine.UnityLog;
import com.cynovio.android.logger.Logger2;
import com.cynovio.android.logger.LoggerConfiguration2;
import com.cynovio.android.logger.LoggerManager;
import com.cynovio.android.logger.settings.Settings;

/**
 * The loggers an engine created for its own projects, one per project key, kept by LoggerManager.
 */
public final class InstanceLoggerManager {
    private static final String TAG = "InstanceLoggerManager";
    private static final InstanceLoggerManager INSTANCE = new InstanceLoggerManager();

    private InstanceLoggerManager() {
    }

    @NonNull
    public static InstanceLoggerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the logger of a project. A project that already has one keeps it and counts as
     * success. False when the logger could not be made.
     */
    public synchronized boolean createLogger(@NonNull Context context, @NonNull String projectKey,
                                             @NonNull Settings settings, @NonNull ServiceZone zone) {
        LoggerManager manager = LoggerManager.getInstance();
        if (manager.hasLogger(projectKey)) {
            return true;
        }
        try {
            LoggerConfiguration2 configuration = new LoggerConfiguration2.LoggerConfigurationBuilder()
                    .setAppKey(projectKey)
                    .setSettings(settings)
                    .setServiceZone(zone)
                    .build();
            return manager.createLogger(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                    configuration) != null;
        } catch (Exception e) {
            UnityLog.e(TAG, "createLogger(" + projectKey + ") failed: " + e.getMessage(), e);
            return false;
        }
    }

    /** The project's logger, or null when it was not created. */
    @Nullable
    public synchronized Logger2 getLogger(@Nullable String projectKey) {
        if (projectKey == null) {
            return null;
        }
        LoggerManager manager = LoggerManager.getInstance();
        return manager.hasLogger(projectKey) ? manager.getLogger(projectKey) : null;
    }
}
