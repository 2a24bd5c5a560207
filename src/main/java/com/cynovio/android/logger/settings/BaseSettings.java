/*
 * Holds the shared state and read side for the settings classes that extend it: one
 * package-visible field per setting, getters that return those fields unchanged, a bulk copy and a
 * text dump. Subclasses in this package fill the fields directly, from constants, a server reply,
 * stored JSON or a builder, so each getter returns whatever the last writer put there. copyFrom
 * lets one variant take over all values of another, and toString renders the current values for
 * logging.
 */
package com.cynovio.android.logger.settings;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogLevel;

import java.util.List;

/**
 * Stays abstract because load is left to each subclass; every field except name is
 * package-private, so subclasses here assign them directly without setters.
 */
abstract class BaseSettings implements Settings {

    /**
     * Private and set only by the constructor and copyFrom, so a subclass cannot change its own
     * name except by copying another settings object.
     */
    private String name;

    /**
     * Null until a subclass assigns it; every other field also starts at the Java default (false,
     * 0 or null) until a subclass fills it.
     */
    String apiVersion = null;

    boolean enabledNormalLog;
    boolean enabledSessionLog;
    boolean enabledCrashLog;

    boolean enabledLogLevelFilter;
    LogLevel filterLogLevel;

    boolean enabledLogTypeFilter;
    List<String> filterLogTypes;

    boolean enabledDuplicateLogFilter;
    long duplicateLogExpireTime;

    boolean enabledNetworkInsights;
    List<String> networkInsightsUrls;

    BaseSettings(@NonNull String name) {
        this.name = name;
    }

    @Override
    public boolean isEnabledCrashLog() {
        return enabledCrashLog;
    }

    @Override
    public String getApiVersion() {
        return apiVersion;
    }

    @Override
    public List<String> getNetworkInsightsUrls() {
        return networkInsightsUrls;
    }

    @Override
    public LogLevel getFilterLogLevel() {
        return filterLogLevel;
    }

    @Override
    public boolean isEnabledSessionLog() {
        return enabledSessionLog;
    }

    @Override
    public long getDuplicateLogExpireTime() {
        return duplicateLogExpireTime;
    }

    @Override
    public boolean isEnabledDuplicateLogFilter() {
        return enabledDuplicateLogFilter;
    }

    @Override
    public boolean isEnabledNormalLog() {
        return enabledNormalLog;
    }

    @Override
    public List<String> getFilterLogTypes() {
        return filterLogTypes;
    }

    @Override
    public boolean isEnabledLogTypeFilter() {
        return enabledLogTypeFilter;
    }

    @Override
    public boolean isEnabledLogLevelFilter() {
        return enabledLogLevelFilter;
    }

    @Override
    public boolean isEnabledNetworkInsights() {
        return enabledNetworkInsights;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Overwrites every field, name included, with the values of the given settings, so after a
     * fallback the object reports the source's name, for example "Default" instead of "Console".
     * The two lists are assigned by reference, not duplicated, so both objects then share the same
     * list instances.
     */
    void copyFrom(@NonNull Settings settings) {
        this.name = settings.getName();
        this.apiVersion = settings.getApiVersion();
        this.enabledNormalLog = settings.isEnabledNormalLog();
        this.enabledSessionLog = settings.isEnabledSessionLog();
        this.enabledCrashLog = settings.isEnabledCrashLog();
        this.enabledLogLevelFilter = settings.isEnabledLogLevelFilter();
        this.enabledLogTypeFilter = settings.isEnabledLogTypeFilter();
        this.enabledDuplicateLogFilter = settings.isEnabledDuplicateLogFilter();
        this.filterLogLevel = settings.getFilterLogLevel();
        this.filterLogTypes = settings.getFilterLogTypes();
        this.duplicateLogExpireTime = settings.getDuplicateLogExpireTime();
        this.enabledNetworkInsights = settings.isEnabledNetworkInsights();
        this.networkInsightsUrls = settings.getNetworkInsightsUrls();
    }

    @Override
    public String toString() {
        // Builds a multi-line block with one label per setting; values go through string
        // concatenation, so a null level or list shows as null and a list shows its elements in
        // brackets.
        return "========================= Logger Settings =========================\n"
                + "Name: " + name + "\n"
                + "-------------------------------------------------------------------\n"
                + "ApiVersion: " + apiVersion + "\n"
                + "-------------------------------------------------------------------\n"
                + "Enabled Normal Log: " + enabledNormalLog + "\n"
                + "Enabled Session Log: " + enabledSessionLog + "\n"
                + "Enabled Crash Log: " + enabledCrashLog + "\n"
                + "-------------------------------------------------------------------\n"
                + "Enabled Log Level Filter: " + enabledLogLevelFilter + "\n"
                + "Filter Log Level: " + filterLogLevel + "\n"
                + "-------------------------------------------------------------------\n"
                + "Enabled Log Type Filter: " + enabledLogTypeFilter + "\n"
                + "Filter Log Types: " + filterLogTypes + "\n"
                + "-------------------------------------------------------------------\n"
                + "Enabled Duplicate Log Filter: " + enabledDuplicateLogFilter + "\n"
                + "Duplicated Log Expired Time: " + duplicateLogExpireTime + "\n"
                + "-------------------------------------------------------------------\n"
                + "Enabled Network Insights: " + enabledNetworkInsights + "\n"
                + "NetworkInsights Urls: " + networkInsightsUrls + "\n"
                + "===================================================================\n";
    }

}
