/*
 * Wraps the JSON body of a log-configuration response and reads values from it on demand. The root
 * holds an integer "status" and a "result" object. That object carries per-feature objects with an
 * "enable" flag, a "filter" object with three filter configs, an optional "api-version" and a
 * "networkinsights" object with a URL list. Only the parsed root is kept, so each getter walks
 * down from it again. A missing required key therefore surfaces as JSONException from that getter,
 * not from the constructor. The nested config classes each wrap one filter sub-object and share
 * the same "enable" check.
 */
package com.cynovio.android.logger.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.logger.LogLevel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogConfigResponse {
    private static final String STATUS_KEY = "status";
    private static final String RESULT_KEY = "result";

    private static final String API_VERSION_KEY = "api-version";

    private static final String LOG_KEY = "log";
    private static final String SESSION_KEY = "session";
    private static final String CRASH_KEY = "crash";
    private static final String ENABLE_KEY = "enable";

    private static final String FILTER_KEY = "filter";
    private static final String LOG_LEVEL_FILTER_KEY = "logLevelFilter";
    private static final String LOG_TYPE_FILTER_KEY = "logTypeFilter";
    private static final String LOG_DUPLICATE_FILTER_KEY = "logDuplicateFilter";

    private static final String LOG_LEVEL_KEY = "logLevel";
    private static final String LOG_TYPE_KEY = "logType";
    private static final String EXPIRED_TIME_KEY = "expiredTime";

    private static final String NETWORK_INSIGHTS_KEY = "networkinsights";
    private static final String URLS_KEY = "urls";

    private final JSONObject result;

    /**
     * The body is parsed once here. Text that is not a JSON object throws JSONException, so no
     * instance exists without a parsed root.
     */
    LogConfigResponse(@Nullable String body) throws JSONException {
        this.result = new JSONObject(body);
    }

    /**
     * Only an exact status of 200 counts as success. A missing or non-integer "status" throws
     * instead of returning false.
     */
    public boolean isSuccess() throws JSONException {
        return getStatus() == 200;
    }

    public int getStatus() throws JSONException {
        return result.getInt(STATUS_KEY);
    }

    public boolean isCrashEnabled() throws JSONException {
        return isFilterEnabled(CRASH_KEY);
    }

    public boolean isNetworkInsightsEnabled() throws JSONException {
        return isFilterEnabled(NETWORK_INSIGHTS_KEY);
    }

    public boolean isLogEnabled() throws JSONException {
        return isFilterEnabled(LOG_KEY);
    }

    public boolean isSessionEnabled() throws JSONException {
        return isFilterEnabled(SESSION_KEY);
    }

    /**
     * Requires result.<key> to be an object holding a boolean "enable". For example, isLogEnabled
     * reads result.log.enable. A missing object or flag throws JSONException.
     */
    private boolean isFilterEnabled(@NonNull String key) throws JSONException {
        return isEnabled(getResult().getJSONObject(key));
    }

    /**
     * Kept static so that FilterConfig can apply the same "enable" lookup to its own sub-object.
     */
    private static boolean isEnabled(@NonNull JSONObject json) throws JSONException {
        return json.getBoolean(ENABLE_KEY);
    }

    @NonNull
    public DuplicateFilterConfig getDuplicateFilterConfig() throws JSONException {
        return new DuplicateFilterConfig(getFilterConfig(getResult(), LOG_DUPLICATE_FILTER_KEY));
    }

    @NonNull
    public LogLevelFilterConfig getLogLevelFilterConfig() throws JSONException {
        return new LogLevelFilterConfig(getFilterConfig(getResult(), LOG_LEVEL_FILTER_KEY));
    }

    @NonNull
    public LogTypeFilterConfig getLogTypeFilterConfig() throws JSONException {
        return new LogTypeFilterConfig(getFilterConfig(getResult(), LOG_TYPE_FILTER_KEY));
    }

    @NonNull
    private static JSONObject getFilterConfig(@NonNull JSONObject json, @NonNull String key) throws JSONException {
        // Walks result.filter.<key>. For example, getLogLevelFilterConfig reads
        // result.filter.logLevelFilter. A missing "filter" or a missing entry throws.
        return json.getJSONObject(FILTER_KEY).getJSONObject(key);
    }

    /**
     * The "networkinsights" object is required, and its absence throws even though getUrls treats
     * the inner list as optional.
     */
    private JSONObject getNetworkInsights() throws JSONException {
        return getResult().getJSONObject(NETWORK_INSIGHTS_KEY);
    }

    private JSONObject getResult() throws JSONException {
        return result.getJSONObject(RESULT_KEY);
    }

    @Nullable
    public String getApiVersion() throws JSONException {
        // Unlike the other getters, a missing "api-version" does not throw, because optString
        // returns an empty string. A missing "result" still throws.
        return getResult().optString(API_VERSION_KEY);
    }

    @NonNull
    public List<String> getUrls() throws JSONException {
        // A missing or non-array "urls" leaves the array null, which produces an empty list rather
        // than an exception.
        JSONArray array = getNetworkInsights().optJSONArray(URLS_KEY);

        List<String> urls = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Empty entries are skipped, so the returned list keeps only non-empty strings, in
                // array order.
                String value = array.optString(i);
                if (!TextUtils.isEmpty(value)) {
                    urls.add(value);
                }
            }
        }
        return urls;
    }

    public static class DuplicateFilterConfig extends FilterConfig {
        DuplicateFilterConfig(@NonNull JSONObject json) {
            super(json);
        }

        /**
         * "expiredTime" is read from the duplicate filter's own object. It throws if the key is
         * absent or cannot be read as a number.
         */
        public long getExpiredTime() throws JSONException {
            return getJson().getLong(EXPIRED_TIME_KEY);
        }
    }

    public static class LogLevelFilterConfig extends FilterConfig {
        LogLevelFilterConfig(@NonNull JSONObject json) {
            super(json);
        }

        @NonNull
        public LogLevel getLogLevel() throws JSONException {
            // "logLevel" must be present, or getString throws. The name read here is passed to
            // LogLevel.fromNameOrDefault with DEBUG as the fallback.
            return LogLevel.fromNameOrDefault(getJson().getString(LOG_LEVEL_KEY), LogLevel.DEBUG);
        }
    }


    public static class LogTypeFilterConfig extends FilterConfig {
        LogTypeFilterConfig(@NonNull JSONObject json) {
            super(json);
        }

        @NonNull
        public List<String> getLogTypes() throws JSONException {
            // Unlike the network-insights URL list, "logType" is required: a missing key or a
            // non-array value throws.
            JSONArray array = getJson().getJSONArray(LOG_TYPE_KEY);

            List<String> logTypes = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // As with the URL list, empty entries are dropped and the remaining names keep
                // their array order.
                String value = array.optString(i);
                if (!TextUtils.isEmpty(value)) {
                    logTypes.add(value);
                }
            }
            return logTypes;
        }
    }

    /**
     * Holds one filter sub-object for the public subclasses, each of which reads its own extra key
     * from it.
     */
    private static class FilterConfig {
        private final JSONObject json;

        FilterConfig(@NonNull JSONObject json) {
            this.json = json;
        }

        @NonNull
        JSONObject getJson() {
            return json;
        }

        /**
         * Reads "enable" from this filter's sub-object, for example
         * result.filter.logTypeFilter.enable, and throws if it is missing.
         */
        public boolean isEnabled() throws JSONException {
            return LogConfigResponse.isEnabled(json);
        }
    }
}
