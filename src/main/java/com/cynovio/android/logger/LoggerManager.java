package com.cynovio.android.logger;

import android.content.Context;

import androidx.annotation.NonNull;

import java.net.MalformedURLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Logger manager is a class that manages and creates loggers.
 */
public final class LoggerManager {
    private static final String TAG = "LoggerManager";

    /**
     * Holds one logger per app key. The methods are synchronized so the check-then-put in
     * createLogger happens as one step.
     */
    @NonNull
    private final Map<String, Logger2> loggers = new ConcurrentHashMap<>();

    /**
     * Returns the singleton instance of the Logger Manager.
     *
     * @return the LoggerManager
     */
    public static LoggerManager getInstance() {
        return LoggerManagerHolder.INSTANCE;
    }

    /**
     * Returns the Logger instance having the specified app key.
     *
     * @param appKey the app key
     * @return the Logger
     */
    @NonNull
    public synchronized Logger2 getLogger(@NonNull String appKey) {
        Logger2 logger = loggers.get(appKey);
        if (logger == null) {
            throw new IllegalStateException("Logger instance is null.");
        }

        return logger;
    }

    /**
     * Determines whether an instance of a Logger with the specified app key exists.
     *
     * @param appKey the app key
     * @return true if an instance of a Logger with the specified app key exists; otherwise, false.
     */
    public synchronized boolean hasLogger(@NonNull String appKey) {
        return loggers.containsKey(appKey);
    }

    /**
     * Creates an instance of the Logger.
     *
     * @param context       the context
     * @param configuration the logger configuration
     * @return the Logger
     */
    public synchronized Logger2 createLogger(@NonNull Context context,
                                             @NonNull LoggerConfiguration2 configuration) {
        String appKey = configuration.getAppKey();
        // Creating a second logger for the same app key throws; getLogger returns the existing
        // one.
        if (loggers.containsKey(appKey)) {
            throw new IllegalStateException("There is already a Logger instance for '" + appKey
                    + "'. You can use the LoggerManager.getInstance().getLogger() method" +
                    " to get an instance of an already created Logger.");
        }

        DefaultLogger instance = null;
        try {
            // The logger is registered only after initialize returns. On MalformedURLException
            // this method returns null and registers nothing.
            instance = new DefaultLogger(context, configuration);
            instance.initialize();

            loggers.put(appKey, instance);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return instance;
    }

    private LoggerManager() {
        // Do-nothing.
    }

    /**
     * The holder class creates INSTANCE on the first call to getInstance.
     */
    private static class LoggerManagerHolder {
        private static final LoggerManager INSTANCE = new LoggerManager();
    }
}
