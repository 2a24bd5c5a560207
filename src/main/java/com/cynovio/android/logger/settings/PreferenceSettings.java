/*
 * Stores a settings snapshot as one JSON string in a private SharedPreferences file and rebuilds a
 * settings object from it. saveSettings turns any Settings into a JSONObject under the KEY_
 * constants and writes it under the given name, replacing any earlier entry for that name.
 * loadSettings reads the entry back through the private constructors, which fall back to the
 * Settings defaults for each absent key. Instances come only from loadSettings, and load does
 * nothing, so their values are fixed at parse time.
 */
package com.cynovio.android.logger.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.ApiVersion;
import com.cynovio.android.logger.LogLevel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PreferenceSettings extends BaseSettings {

    private static final String NAME = "Preferences";

    /**
     * One shared file; entries inside it are keyed by the name passed to saveSettings and
     * loadSettings, so several names can be stored side by side.
     */
    private static final String PREFERENCES_FILE_NAME = "com.pridalio.logger.LoggerSettings.Preferences";

    private static final String KEY_API_VERSION = "apiVersion";

    private static final String KEY_ENABLED_NORMAL_LOG = "enabledNormalLog";
    private static final String KEY_ENABLED_SESSION_LOG = "enabledSessionLog";
    private static final String KEY_ENABLED_CRASH_LOG = "enabledCrashLog";
    private static final String KEY_ENABLED_LOG_LEVEL_FILTER = "enabledLogLevelFilter";
    private static final String KEY_ENABLED_LOG_TYPE_FILTER = "enabledLogTypeFilter";
    private static final String KEY_ENABLED_DUPLICATE_LOG_FILTER = "enabledDuplicateLogFilter";
    private static final String KEY_FILTER_LOG_LEVEL = "filterLogLevel";
    private static final String KEY_FILTER_LOG_TYPES = "filterLogTypes";
    private static final String KEY_DUPLICATE_LOG_EXPIRE_TIME = "duplicateLogExpireTime";

    private static final String KEY_ENABLED_NETWORK_INSIGHTS = "enabledNetworkInsights";
    private static final String KEY_NETWORK_INSIGHTS_URLS = "networkInsightsUrls";

    /**
     * Throws JSONException when the stored text is not a JSON object, and loadSettings lets it
     * propagate to its caller.
     */
    private PreferenceSettings(@NonNull String json) throws JSONException {
        this(new JSONObject(json));
    }

    /**
     * Reads each key with a fallback, so a partial object still yields a full set. For example
     * {"enabledCrashLog":false} gives crash logging off, API version 0.0.0, level WARN, expire
     * time 2, the other flags at their defaults and both lists null.
     */
    private PreferenceSettings(@NonNull JSONObject jsonObject) {
        super(NAME);
        apiVersion = jsonObject.optString(KEY_API_VERSION, DEFAULT_API_VERSION);
        enabledNormalLog = jsonObject.optBoolean(KEY_ENABLED_NORMAL_LOG, DEFAULT_ENABLED_NORMAL_LOG);
        enabledSessionLog = jsonObject.optBoolean(KEY_ENABLED_SESSION_LOG, DEFAULT_ENABLED_SESSION_LOG);
        enabledCrashLog = jsonObject.optBoolean(KEY_ENABLED_CRASH_LOG, DEFAULT_ENABLED_CRASH_LOG);
        enabledLogLevelFilter = jsonObject.optBoolean(KEY_ENABLED_LOG_LEVEL_FILTER, DEFAULT_ENABLED_LOG_LEVEL_FILTER);
        enabledLogTypeFilter = jsonObject.optBoolean(KEY_ENABLED_LOG_TYPE_FILTER, DEFAULT_ENABLED_LOG_TYPE_FILTER);
        enabledDuplicateLogFilter = jsonObject.optBoolean(KEY_ENABLED_DUPLICATE_LOG_FILTER, DEFAULT_ENABLED_DUPLICATE_LOG_FILTER);
        // A missing key is read as WARN's name, and the text, stored or not, is resolved through
        // LogLevel.findOrDefault with WARN as its fallback.
        filterLogLevel = LogLevel.findOrDefault(jsonObject.optString(KEY_FILTER_LOG_LEVEL, DEFAULT_FILTER_LOG_LEVEL.getName()), DEFAULT_FILTER_LOG_LEVEL);
        duplicateLogExpireTime = jsonObject.optLong(KEY_DUPLICATE_LOG_EXPIRE_TIME, DEFAULT_DUPLICATE_LOG_EXPIRE_TIME);

        // When the key is absent or not an array, filterLogTypes keeps its null initial value,
        // matching the null default; an empty array gives an empty list instead.
        final JSONArray logTypeArray = jsonObject.optJSONArray(KEY_FILTER_LOG_TYPES);
        if (logTypeArray != null) {
            List<String> logTypeList = new ArrayList<>();
            for (int i = 0; i < logTypeArray.length(); i++) {
                logTypeList.add(logTypeArray.optString(i));
            }
            filterLogTypes = logTypeList;
        }

        enabledNetworkInsights = jsonObject.optBoolean(KEY_ENABLED_NETWORK_INSIGHTS, DEFAULT_ENABLED_NETWORK_INSIGHTS);
        final JSONArray networkInsightsUrlsArray = jsonObject.optJSONArray(KEY_NETWORK_INSIGHTS_URLS);
        if (networkInsightsUrlsArray != null) {
            List<String> urlsList = new ArrayList<>();
            for (int i = 0; i < networkInsightsUrlsArray.length(); i++) {
                try {
                    // An element that getString rejects is logged and skipped, so the URL list can
                    // end up shorter than the stored array.
                    urlsList.add(networkInsightsUrlsArray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            networkInsightsUrls = urlsList;
        }
    }

    private static SharedPreferences getPreferences(@NonNull Context context) {
        return context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
    }

    @Nullable
    static Settings loadSettings(@NonNull Context context, @NonNull String name) throws JSONException {
        String json = loadJson(context, name);
        // Returns null both for a missing entry and for an empty string, which ConsoleSettings
        // treats as no stored settings and replaces with DefaultSettings.
        return TextUtils.isEmpty(json) ? null : new PreferenceSettings(json);
    }

    static void saveSettings(
            @NonNull Context context,
            @NonNull String name,
            @NonNull Settings settings
    ) throws JSONException {
        JSONObject settingsJson = new JSONObject();
        // putOpt skips null values, so a null API version or filter level writes no key and reads
        // back later as the default.
        settingsJson.putOpt(KEY_API_VERSION, settings.getApiVersion());
        settingsJson.putOpt(KEY_ENABLED_NORMAL_LOG, settings.isEnabledNormalLog());
        settingsJson.putOpt(KEY_ENABLED_SESSION_LOG, settings.isEnabledSessionLog());
        settingsJson.putOpt(KEY_ENABLED_CRASH_LOG, settings.isEnabledCrashLog());
        settingsJson.putOpt(KEY_ENABLED_LOG_LEVEL_FILTER, settings.isEnabledLogLevelFilter());
        settingsJson.putOpt(KEY_ENABLED_LOG_TYPE_FILTER, settings.isEnabledLogTypeFilter());
        settingsJson.putOpt(KEY_ENABLED_DUPLICATE_LOG_FILTER, settings.isEnabledDuplicateLogFilter());
        settingsJson.putOpt(KEY_FILTER_LOG_LEVEL, settings.getFilterLogLevel());
        settingsJson.putOpt(KEY_DUPLICATE_LOG_EXPIRE_TIME, settings.getDuplicateLogExpireTime());
        List<String> logTypes = settings.getFilterLogTypes();
        // A null list writes no key and reads back as null; an empty list writes an empty array
        // and reads back as an empty list.
        if (logTypes != null) {
            JSONArray logTypesJson = new JSONArray();
            for (String logType : logTypes) {
                logTypesJson.put(logType);
            }
            settingsJson.putOpt(KEY_FILTER_LOG_TYPES, logTypesJson);
        }
        settingsJson.putOpt(KEY_ENABLED_NETWORK_INSIGHTS, settings.isEnabledNetworkInsights());
        List<String> networkInsightsUrls = settings.getNetworkInsightsUrls();
        if (networkInsightsUrls != null) {
            JSONArray logTypesJson = new JSONArray();
            for (String url : networkInsightsUrls) {
                logTypesJson.put(url);
            }
            settingsJson.putOpt(KEY_NETWORK_INSIGHTS_URLS, logTypesJson);
        }
        saveJson(context, name, settingsJson.toString());
    }

    private static void saveJson(@NonNull Context context, @NonNull String name, @NonNull String json) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(name, json);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a loadSettings right after sees the new value.
        editor.apply();
    }

    private static String loadJson(@NonNull Context context, @NonNull String name) {
        return getPreferences(context).getString(name, null);
    }

    /**
     * Does nothing: stored values change only through saveSettings followed by a new loadSettings
     * call.
     */
    @Override
    public void load(
            @NonNull Context context,
            @NonNull ApiVersion apiVersion,
            @NonNull ServiceZone zone,
            @NonNull String projectName
    ) {
        // No updating
    }

}
