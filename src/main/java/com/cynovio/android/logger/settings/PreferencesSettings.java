/*
 * Persists logger settings as one JSON string per app key in a private SharedPreferences file, and
 * rebuilds them from that string. saveSettings flattens any Settings2 into a JSONObject and writes
 * it under the app key. readSettings reads that string back and hands it to the private
 * constructors, which fill the BaseSettings fields and fall back to the Settings2 defaults for any
 * key that is absent. Instances are fixed at construction, so load has nothing to fetch.
 */
package com.cynovio.android.logger.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.logger.ApiVersion;
import com.cynovio.android.logger.LogLevel;
import com.cynovio.android.ServiceZone;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PreferencesSettings  extends BaseSettings {
    /**
     * The preferences file name must not change, or settings saved earlier can no longer be found;
     * each app key is a separate entry in this one file.
     */
    private static final String PREFERENCES_NAME = "com.pridalio.logger.LoggerSettings.Preferences";

    /**
     * The JSON keys below must match between saveSettings and the constructor, or a saved value is
     * silently replaced by its default on read.
     */
    private static final String API_VERSION_KEY = "apiVersion";
    private static final String NORMAL_LOG_ENABLED_KEY = "enabledNormalLog";
    private static final String SESSION_LOG_ENABLED_KEY = "enabledSessionLog";
    private static final String CRASH_LOG_ENABLED_KEY = "enabledCrashLog";
    private static final String LOG_LEVEL_FILTER_ENABLED_KEY = "enabledLogLevelFilter";
    private static final String LOG_TYPE_FILTER_ENABLED_KEY = "enabledLogTypeFilter";
    private static final String DUPLICATE_LOG_FILTER_ENABLED_KEY = "enabledDuplicateLogFilter";
    private static final String FILTER_LOG_LEVEL_KEY = "filterLogLevel";
    private static final String FILTER_LOG_TYPES_KEY = "filterLogTypes";
    private static final String DUPLICATE_LOG_EXPIRE_TIME_KEY = "duplicateLogExpireTime";
    private static final String NETWORK_INSIGHTS_ENABLED_KEY = "enabledNetworkInsights";
    private static final String NETWORK_INSIGHTS_URLS_KEY = "networkInsightsUrls";

    /**
     * Passed to BaseSettings so getName reports where these settings came from.
     */
    private static final String NAME = "Preferences";

    @NonNull
    private static SharedPreferences getPreferences(@NonNull Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing is stored for appKey, or when the stored string is empty; a stored
     * string that is not valid JSON throws JSONException instead.
     */
    @Nullable
    static Settings2 readSettings(@NonNull Context context, @NonNull String appKey) throws JSONException {
        String jsonString = readFromPreferences(context, appKey);

        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        return new PreferencesSettings(jsonString);
    }

    static void saveSettings(@NonNull Context context, @NonNull String appKey, @NonNull Settings2 settings) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // putOpt skips null values, so a null API version or log level is left out and comes back
        // as the default on read.
        jsonObject.putOpt(API_VERSION_KEY, settings.getApiVersion());
        jsonObject.putOpt(NORMAL_LOG_ENABLED_KEY, settings.isNormalLogEnabled());
        jsonObject.putOpt(SESSION_LOG_ENABLED_KEY, settings.isSessionLogEnabled());
        jsonObject.putOpt(CRASH_LOG_ENABLED_KEY, settings.isCrashLogEnabled());
        jsonObject.putOpt(LOG_LEVEL_FILTER_ENABLED_KEY, settings.isLogLevelFilterEnabled());
        jsonObject.putOpt(LOG_TYPE_FILTER_ENABLED_KEY, settings.isLogTypeFilterEnabled());
        jsonObject.putOpt(DUPLICATE_LOG_FILTER_ENABLED_KEY, settings.isDuplicateLogFilterEnabled());
        jsonObject.putOpt(FILTER_LOG_LEVEL_KEY, settings.getFilterLogLevel());
        jsonObject.putOpt(DUPLICATE_LOG_EXPIRE_TIME_KEY, settings.getDuplicateLogExpireTime());

        // A null list writes no key at all, while an empty list writes an empty array; the two
        // read back differently.
        List<String> filterLogTypes = settings.getFilterLogTypes();
        if (filterLogTypes != null) {
            JSONArray jsonArray = new JSONArray();
            for (String filterLogType : filterLogTypes) {
                jsonArray.put(filterLogType);
            }
            jsonObject.putOpt(FILTER_LOG_TYPES_KEY, jsonArray);
        }

        jsonObject.putOpt(NETWORK_INSIGHTS_ENABLED_KEY, settings.isNetworkInsightsEnabled());

        List<String> networkInsightsUrls = settings.getNetworkInsightsUrls();
        if (networkInsightsUrls != null) {
            JSONArray jsonArray = new JSONArray();
            for (String networkInsightsUrl : networkInsightsUrls) {
                jsonArray.put(networkInsightsUrl);
            }
            jsonObject.putOpt(NETWORK_INSIGHTS_URLS_KEY, jsonArray);
        }

        // Every save replaces the whole entry for this app key, so a field missing from the new
        // JSON is lost rather than merged.
        writeToPreferences(context, appKey, jsonObject.toString());
    }

    private static void writeToPreferences(@NonNull Context context, @NonNull String key, @NonNull String value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate readSettings in the same process already sees the new value.
        editor.apply();
    }

    private static String readFromPreferences(@NonNull Context context, @NonNull String key) {
        SharedPreferences preferences = getPreferences(context);
        return  preferences.getString(key, null);
    }

    private PreferencesSettings(@NonNull String jsonString) throws JSONException {
        this(new JSONObject(jsonString));
    }

    private PreferencesSettings(@NonNull JSONObject jsonObject) {
        super(NAME);
        // Each field uses the matching Settings2 default when its key is absent, so JSON from a
        // save with fewer keys still loads.
        apiVersion = jsonObject.optString(API_VERSION_KEY, DEFAULT_API_VERSION);
        normalLogEnabled = jsonObject.optBoolean(NORMAL_LOG_ENABLED_KEY, DEFAULT_NORMAL_LOG_ENABLED);
        sessionLogEnabled = jsonObject.optBoolean(SESSION_LOG_ENABLED_KEY, DEFAULT_SESSION_LOG_ENABLED);
        crashLogEnabled = jsonObject.optBoolean(CRASH_LOG_ENABLED_KEY, DEFAULT_CRASH_LOG_ENABLED);
        logLevelFilterEnabled = jsonObject.optBoolean(LOG_LEVEL_FILTER_ENABLED_KEY, DEFAULT_LOG_LEVEL_FILTER_ENABLED);
        logTypeFilterEnabled = jsonObject.optBoolean(LOG_TYPE_FILTER_ENABLED_KEY, DEFAULT_LOG_TYPE_FILTER_ENABLED);
        duplicateLogFilterEnabled = jsonObject.optBoolean(DUPLICATE_LOG_FILTER_ENABLED_KEY, DEFAULT_DUPLICATE_LOG_FILTER_ENABLED);
        // The level is stored by name; a missing or unrecognised name yields
        // DEFAULT_FILTER_LOG_LEVEL, which is WARN.
        filterLogLevel = LogLevel.fromNameOrDefault(jsonObject.optString(FILTER_LOG_LEVEL_KEY, DEFAULT_FILTER_LOG_LEVEL.getName()), DEFAULT_FILTER_LOG_LEVEL);
        duplicateLogExpireTime = jsonObject.optLong(DUPLICATE_LOG_EXPIRE_TIME_KEY, DEFAULT_DUPLICATE_LOG_EXPIRE_TIME);

        JSONArray filterTypes = jsonObject.optJSONArray(FILTER_LOG_TYPES_KEY);
        // Without the key, filterLogTypes is not assigned and keeps the value BaseSettings gave
        // it.
        if (filterTypes != null) {
            List<String> types = new ArrayList<>();
            for (int index = 0; index < filterTypes.length(); ++index) {
                // optString never throws, so each array index yields one list entry.
                types.add(filterTypes.optString(index));
            }
            filterLogTypes = types;
        }

        networkInsightsEnabled = jsonObject.optBoolean(NETWORK_INSIGHTS_ENABLED_KEY,
                DEFAULT_NETWORK_INSIGHTS_ENABLED);

        JSONArray networkInsightsUrl = jsonObject.optJSONArray(NETWORK_INSIGHTS_URLS_KEY);
        if (networkInsightsUrl != null) {
            List<String> urls = new ArrayList<>();
            for (int index = 0; index < networkInsightsUrl.length(); ++index) {
                try {
                    // Unlike the filter types, an element that getString rejects is logged and
                    // skipped, so the URL list can be shorter than the stored array: an array of
                    // three with one rejected element gives two URLs.
                    urls.add(networkInsightsUrl.getString(index));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            networkInsightsUrls = urls;
        }
    }

    /**
     * Settings read from preferences are already complete once constructed, so loading is a no-op.
     */
    @Override
    public void load(@NonNull Context context, @NonNull ApiVersion apiVersion, @NonNull ServiceZone serviceZone,
            @NonNull String appKey) {
        //do nothing.
    }
}
