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

/**
 * 로그+ 설정 REST API 결과를 관리하는 클래스입니다.
 */
public class ConfigResponse {

    /**
     * Whole response body. Only status is read at this top level; everything else comes from the
     * nested result object.
     */
    private final JSONObject json;

    /**
     * Parsing happens here, so malformed text fails at construction and each getter afterwards
     * only looks up keys.
     */
    ConfigResponse(@Nullable String json) throws JSONException {
        this.json = new JSONObject(json);
    }

    private static final String STATUS = "status";
    private static final String RESULT = "result";
    private static final String API_VERSION = "api-version";

    private static final String LOG = "log";
    private static final String SESSION = "session";
    private static final String CRASH = "crash";

    private static final String ENABLE = "enable";
    private static final String FILTER = "filter";
    private static final String LOG_LEVEL_FILTER = "logLevelFilter";
    private static final String LOG_TYPE_FILTER = "logTypeFilter";
    private static final String LOG_DUPLICATE_FILTER = "logDuplicateFilter";

    private static final String LOG_LEVEL = "logLevel";
    private static final String LOG_TYPE = "logType";
    private static final String EXPIRED_TIME = "expiredTime";
    private static final String NETWORK_INSIGHTS = "networkinsights";
    private static final String URLS = "urls";

    /**
     * Reads result.filter.<key>. A missing filter object or key throws JSONException rather than
     * returning null.
     */
    @NonNull
    private static JSONObject getFilterObject(@NonNull JSONObject json, @NonNull String key) throws JSONException {
        return json.getJSONObject(FILTER).getJSONObject(key);
    }

    /**
     * Reads result.<key>.enable, not the filter section, so the crash, session, log and
     * networkinsights flags sit directly under result.
     */
    private boolean isFilterEnabled(@NonNull String key) throws JSONException {
        return isEnabled(getResult().getJSONObject(key));
    }

    private static boolean isEnabled(@NonNull JSONObject json) throws JSONException {
        return json.getBoolean(ENABLE);
    }

    private JSONObject getNetworkInsights() throws JSONException {
        return getResult().getJSONObject(NETWORK_INSIGHTS);
    }

    private JSONObject getResult() throws JSONException {
        return json.getJSONObject(RESULT);
    }

    /**
     * API 버전을 반환합니다.
     *
     * @return API 버전
     * @throws JSONException 설정 정보 REST API 결과가 유효하지 않은 경우 예외가 발생합니다.
     */
    @Nullable
    public String getApiVersion() throws JSONException {
        // optString gives an empty string, not null, when the key is absent, so an empty value
        // means the result carried no version.
        return getResult().optString(API_VERSION);
    }

    /**
     * 로그 중복 필터 설정을 반환합니다.
     *
     * @return 로그 중복 필터 설정
     * @throws JSONException 설정 정보 REST API 결과가 유효하지 않은 경우 예외가 발생합니다.
     */
    @NonNull
    public DuplicateFilterConfig getDuplicateFilter() throws JSONException {
        JSONObject filterConfig = getFilterObject(getResult(), LOG_DUPLICATE_FILTER);
        return new DuplicateFilterConfig(filterConfig);
    }

    /**
     * 로그 수준 필터 설정을 반환합니다.
     *
     * @return 로그 수준 필터 설정
     * @throws JSONException 설정 정보 REST API 결과가 유효하지 않은 경우 예외가 발생합니다.
     */
    @NonNull
    public LogLevelConfig getLogLevelFilter() throws JSONException {
        JSONObject filterConfig = getFilterObject(getResult(), LOG_LEVEL_FILTER);
        return new LogLevelConfig(filterConfig);
    }

    /**
     * 로그 타입 필터 설정을 반환합니다.
     *
     * @return 로그 타입 필터 설정
     * @throws JSONException 설정 정보 REST API 결과가 유효하지 않은 경우 예외가 발생합니다.
     */
    @NonNull
    public LogTypeConfig getLogTypeFilter() throws JSONException {
        JSONObject filterConfig = getFilterObject(getResult(), LOG_TYPE_FILTER);
        return new LogTypeConfig(filterConfig);
    }

    /**
     * 네트워크 인사이트 필터 URL 목록을 반환합니다.
     *
     * @return 네트워크 인사이트 필터 URL 목록
     * @throws JSONException 설정 정보 REST API 결과가 유효하지 않은 경우 예외가 발생합니다.
     */
    @NonNull
    public List<String> getUrls() throws JSONException {
        // The urls array is optional and its absence yields an empty list, but a missing
        // networkinsights object still throws. Empty entries are dropped.
        JSONArray json = getNetworkInsights().optJSONArray(URLS);
        List<String> urls = new ArrayList<>();
        if (json != null) {
            for (int i = 0; i < json.length(); ++i) {
                String url = json.optString(i);
                if (!TextUtils.isEmpty(url)) {
                    urls.add(url);
                }
            }
        }
        return urls;
    }

    /**
     * API 응답 상태코드를 반환합니다.
     *
     * @return API 응답 상태코드
     * @throws JSONException 설정 정보 REST API 결과가 유효하지 않은 경우 예외가 발생합니다.
     */
    public int getStatus() throws JSONException {
        // status is read from the top level, outside result.
        return json.getInt(STATUS);
    }

    /**
     * 크래시 기능 활성화 여부를 반환합니다.
     *
     * @return 크래시 기능 활성화 여부
     * @throws JSONException 설정 정보 REST API 결과가 유효하지 않은 경우 예외가 발생합니다.
     */
    public boolean isCrashEnabled() throws JSONException {
        return isFilterEnabled(CRASH);
    }

    /**
     * 네트워크 인사이트 기능 활성화 여부를 반환합니다.
     *
     * @return 네트워크 인사이트 기능 활성화 여부
     * @throws JSONException 설정 정보 REST API 결과가 유효하지 않은 경우 예외가 발생합니다.
     */
    public boolean isNetworkInsightsEnabled() throws JSONException {
        return isFilterEnabled(NETWORK_INSIGHTS);
    }

    /**
     * 로그 전송 기능 활성화 여부를 반환합니다.
     *
     * @return 로그 전송 기능 활성화 여부
     * @throws JSONException 설정 정보 REST API 결과가 유효하지 않은 경우 예외가 발생합니다.
     */
    public boolean isLogEnabled() throws JSONException {
        return isFilterEnabled(LOG);
    }

    /**
     * 세션 전송 기능 활성화 여부를 반환합니다.
     *
     * @return 세션 전송 기능 활성화 여부
     * @throws JSONException 설정 정보 REST API 결과가 유효하지 않은 경우 예외가 발생합니다.
     */
    public boolean isSessionEnabled() throws JSONException {
        return isFilterEnabled(SESSION);
    }

    /**
     * API 응답 결과 성공 여부를 반환합니다.
     *
     * @return API 응답 결과 성공 여부
     * @throws JSONException 설정 정보 REST API 결과가 유효하지 않은 경우 예외가 발생합니다.
     */
    public boolean isSuccess() throws JSONException {
        // Only exactly 200 counts as success; any other code, including other 2xx values, returns
        // false.
        return getStatus() == 200;
    }

    /**
     * Base for the filter views. It holds a reference to the same JSONObject the response holds,
     * not a copy.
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
         * 기능 활성화 여부를 반환합니다.
         *
         * @return 기능 활성화 여부
         * @throws JSONException 설정 정보 REST API 결과가 유효하지 않은 경우 예외가 발생합니다.
         */
        public boolean isEnabled() throws JSONException {
            return ConfigResponse.isEnabled(json);
        }

    }

    /**
     * 로그 중복 필터 설정을 관리하는 클래스입니다.
     */
    public static class DuplicateFilterConfig extends FilterConfig {

        DuplicateFilterConfig(@NonNull JSONObject json) {
            super(json);
        }

        /**
         * 중복 로그 필터 유효 시간을 반환합니다.
         *
         * @return 중복 로그 필터 유효 시간
         * @throws JSONException 설정 정보 REST API 결과가 유효하지 않은 경우 예외가 발생합니다.
         */
        public long getExpiredTime() throws JSONException {
            // expiredTime is required; an absent or non-numeric value throws.
            return getJson().getLong(EXPIRED_TIME);
        }

    }

    /**
     * 로그 수준 필터 설정을 관리하는 클래스입니다.
     */
    public static class LogLevelConfig extends FilterConfig {

        LogLevelConfig(@NonNull JSONObject json) {
            super(json);
        }

        /**
         * 로그 수준을 반환합니다.
         *
         * @return 로그 수준
         * @throws JSONException 설정 정보 REST API 결과가 유효하지 않은 경우 예외가 발생합니다.
         */
        @NonNull
        public LogLevel getLogLevel() throws JSONException {
            // logLevel must be present or this throws. DEBUG is passed as the fallback for a
            // string that fromStringOrDefault does not recognise.
            return LogLevel.findOrDefault(getJson().getString(LOG_LEVEL), LogLevel.DEBUG);
        }

    }

    /**
     * 로그 타입 필터 설정을 관리하는 클래스입니다.
     */
    public static class LogTypeConfig extends FilterConfig {

        LogTypeConfig(@NonNull JSONObject json) {
            super(json);
        }

        /**
         * 로그 타입 목록을 반환합니다.
         *
         * @return 로그 타입 목록
         * @throws JSONException 설정 정보 REST API 결과가 유효하지 않은 경우 예외가 발생합니다.
         */
        @NonNull
        public List<String> getLogTypes() throws JSONException {
            // Unlike getUrls, the logType array is required and its absence throws. Empty entries
            // are skipped, so the result may be an empty list.
            JSONArray json = getJson().getJSONArray(LOG_TYPE);
            List<String> types = new ArrayList<>();
            for (int i = 0; i < json.length(); ++i) {
                String type = json.optString(i);
                if (!TextUtils.isEmpty(type)) {
                    types.add(type);
                }
            }
            return types;
        }

    }

}
