package com.cynovio.android.logger.settings;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.ApiVersion;
import com.cynovio.android.logger.LogLevel;
import com.cynovio.android.ServiceZone;

import java.util.List;

/**
 * Class containing logger settings.
 * Logger options can be set using the settings provided from the console,
 * saved settings, or default settings.
 *
 */
public interface Settings2 {

    /** Default API version. */
    String DEFAULT_API_VERSION = "0.0.0";

    /** Enabled normal log by default. */
    boolean DEFAULT_NORMAL_LOG_ENABLED = true;

    /** Enabled session log by default. */
    boolean DEFAULT_SESSION_LOG_ENABLED = true;

    /** Enabled crash log by default. */
    boolean DEFAULT_CRASH_LOG_ENABLED = true;

    /** Disabled log level filter by default. */
    boolean DEFAULT_LOG_LEVEL_FILTER_ENABLED = false;

    /** Disabled log type filter by default. */
    boolean DEFAULT_LOG_TYPE_FILTER_ENABLED = false;

    /** Disabled duplicated log filter by default. */
    boolean DEFAULT_DUPLICATE_LOG_FILTER_ENABLED = false;

    /** Duplicated log expired time by default. */
    long DEFAULT_DUPLICATE_LOG_EXPIRE_TIME = 2L;

    /** Disabled NetworkInsights by default. */
    boolean DEFAULT_NETWORK_INSIGHTS_ENABLED = false;

    /** The lowest log level to record by default. */
    LogLevel DEFAULT_FILTER_LOG_LEVEL = LogLevel.WARN;

    /** the list of log types to record by default. */
    List<String> DEFAULT_FILTER_LOG_TYPES = null;

    /** The urls to be measured NetworkInsights by default. */
    List<String> DEFAULT_NETWORK_INSIGHTS_URLS = null;

    /**
     * Load settings.
     *
     * @param context the context
     * @param apiVersion the api version
     * @param serviceZone the service zone
     * @param appKey an app key
     */
    void load(@NonNull Context context, @NonNull ApiVersion apiVersion, @NonNull ServiceZone serviceZone,
            @NonNull String appKey);

    /**
     * Return the name of settings.
     *
     * @return The name of settings.
     */
    String getName();

    /**
     * Return the API version that provides logger settings.
     *
     * @return The API version.
     */
    String getApiVersion();

    /**
     * Returns whether normal log is enabled.
     *
     * @return True if the normal log is enabled. False otherwise.
     */
    boolean isNormalLogEnabled();

    /**
     * Returns whether session log is enabled.
     *
     * @return True if the session log is enabled. False otherwise.
     */
    boolean isSessionLogEnabled();

    /**
     * Returns whether crash log is enabled.
     *
     * @return True if the crash log is enabled. False otherwise.
     */
    boolean isCrashLogEnabled();

    /**
     * Returns whether filter of log level is enabled.
     *
     * @return True if the filter of log level is enabled. False otherwise.
     */
    boolean isLogLevelFilterEnabled();

    /**
     * Returns whether filter of log type is enabled.
     *
     * @return True if the filter of log type is enabled. False otherwise.
     */
    boolean isLogTypeFilterEnabled();

    /**
     * Returns whether filter of duplicate log is enabled.
     *
     * @return True if the filter of duplicated log is enabled. False otherwise.
     */
    boolean isDuplicateLogFilterEnabled();

    /**
     * Returns whether NetworkInsights specified in settings is enabled.
     *
     * @return True if the NetworkInsights specified in settings is enabled. False otherwise.
     */
    boolean isNetworkInsightsEnabled();

    /**
     * Returns the lowest log level to record.
     *
     * @return Lowest(inclusive) log level
     */
    LogLevel getFilterLogLevel();

    /**
     * Returns the output log types.
     *
     * @return the types of logs to record.
     */
    List<String> getFilterLogTypes();

    /**
     * Returns the urls to be measured NetworkInsights specified in settings.
     *
     * @return The urls to be measured NetworkInsights specified in settings.
     */
    List<String> getNetworkInsightsUrls();

    /**
     * Returns the expire time of duplicated log.
     *
     * @return The duplicated log expire time.
     */
    long getDuplicateLogExpireTime();
}
