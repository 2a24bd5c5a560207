package com.cynovio.android.logger.settings;

import android.content.Context;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.ApiVersion;
import com.cynovio.android.logger.LogLevel;

import java.util.List;

/**
 * 로그 설정값을 사용자가 직접 정의할 수 있는 {@link Settings} 구현 클래스이다.
 */
public class UserSettings extends BaseSettings {

    private static final String NAME = "User";

    /**
     * 사용자 설정값을 정의한 {@link UserSettings} 의 {@link Builder}를 반환한다.
     *
     * @return {@link UserSettings} 의 {@link Builder}
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * 기본값으로 초기화된 {@link UserSettings}를 생성한다.
     */
    private UserSettings() {
        // Only Builder creates instances. Starting from the same defaults as DefaultSettings lets
        // any setter the caller skips keep its default value.
        super(NAME);
        apiVersion = DEFAULT_API_VERSION;
        enabledNormalLog = DEFAULT_ENABLED_NORMAL_LOG;
        enabledSessionLog = DEFAULT_ENABLED_SESSION_LOG;
        enabledCrashLog = DEFAULT_ENABLED_CRASH_LOG;
        enabledLogLevelFilter = DEFAULT_ENABLED_LOG_LEVEL_FILTER;
        enabledLogTypeFilter = DEFAULT_ENABLED_LOG_TYPE_FILTER;
        enabledDuplicateLogFilter = DEFAULT_ENABLED_DUPLICATE_LOG_FILTER;
        filterLogLevel = DEFAULT_FILTER_LOG_LEVEL;
        filterLogTypes = DEFAULT_FILTER_LOG_TYPES;
        duplicateLogExpireTime = DEFAULT_DUPLICATE_LOG_EXPIRE_TIME;
        enabledNetworkInsights = DEFAULT_ENABLED_NETWORK_INSIGHTS;
        networkInsightsUrls = DEFAULT_NETWORK_INSIGHTS_URLS;
    }

    /**
     * Loading does nothing, so values chosen through the builder are never replaced by console or
     * stored values.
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

    /**
     * {@link UserSettings} 를 생성하기 위해 필요한 {@link Builder}이다.
     */
    public static class Builder {

        /**
         * The builder mutates one instance, and build returns that same object. Setters called
         * after build therefore change the settings already returned, and repeated build calls
         * return the same object.
         */
        private UserSettings settings;

        /**
         * {@link UserSettings}를 위한 {@link Builder}를 생성한다.
         */
        public Builder() {
            settings = new UserSettings();
        }

        /**
         * 로그 중복 방지를 위한 만료 시간을 지정한다.
         *
         * @param expiredTime 로그 중복 방지 만료 시간
         * @return {@link Builder}
         */
        @NonNull
        public Builder setDuplicateLogExpireTime(@IntRange(from = 2L) long expiredTime) {
            // IntRange is only an annotation. Smaller values are accepted here and raised to 2 in
            // build, so 0 becomes 2.
            settings.duplicateLogExpireTime = expiredTime;
            return this;
        }

        /**
         * 크래시 로그의 활성화 여부를 지정한다.
         *
         * @param enabledCrashLog 크래시 로그의 활성화 여부
         * @return {@link Builder}
         */
        @NonNull
        public Builder setEnabledCrashLog(boolean enabledCrashLog) {
            settings.enabledCrashLog = enabledCrashLog;
            return this;
        }

        /**
         * 중복 로그 필터의 활성화 여부를 지정한다.
         *
         * @param enabledDuplicateLogFilter 중복 로그 필터의 활성화 여부
         * @return {@link Builder}
         */
        @NonNull
        public Builder setEnabledDuplicateLogFilter(boolean enabledDuplicateLogFilter) {
            settings.enabledDuplicateLogFilter = enabledDuplicateLogFilter;
            return this;
        }

        /**
         * 로그 레벨 필터의 활성화 여부를 지정한다.
         *
         * @param enabledLogLevelFilter 로그 레벨 필터의 활성화 여부
         * @return {@link Builder}
         */
        @NonNull
        public Builder setEnabledLogLevelFilter(boolean enabledLogLevelFilter) {
            settings.enabledLogLevelFilter = enabledLogLevelFilter;
            return this;
        }

        /**
         * 로그 타입 필터의 활성화 여부를 지정한다.
         *
         * @param enabledLogTypeFilter 로그 타입 필터의 활성화 여부
         * @return {@link Builder}
         */
        @NonNull
        public Builder setEnabledLogTypeFilter(boolean enabledLogTypeFilter) {
            settings.enabledLogTypeFilter = enabledLogTypeFilter;
            return this;
        }

        /**
         * 네트워크 인사이트의 활성화 여부를 지정한다.
         *
         * @param enabledNetworkInsights 네트워크 인사이트의 활성화 여부
         * @return {@link Builder}
         */
        @NonNull
        public Builder setEnabledNetworkInsights(boolean enabledNetworkInsights) {
            settings.enabledNetworkInsights = enabledNetworkInsights;
            return this;
        }

        /**
         * 일반 로그의 활성화 여부를 지정한다.
         *
         * @param enabledNormalLog 일반 로그의 활성화 여부
         * @return {@link Builder}
         */
        @NonNull
        public Builder setEnabledNormalLog(boolean enabledNormalLog) {
            settings.enabledNormalLog = enabledNormalLog;
            return this;
        }

        /**
         * 세션 로그의 활성화 여부를 지정한다.
         *
         * @param enabledSessionLog 세션 로그의 활성화 여부
         * @return {@link Builder}
         */
        @NonNull
        public Builder setEnabledSessionLog(boolean enabledSessionLog) {
            settings.enabledSessionLog = enabledSessionLog;
            return this;
        }

        /**
         * 필터링할 로그 레벨을 지정한다.
         *
         * @param logLevel {@link LogLevel}
         * @return {@link Builder}
         */
        @NonNull
        public Builder setFilterLogLevel(LogLevel logLevel) {
            // Null is accepted here, and build replaces it with WARN.
            settings.filterLogLevel = logLevel;
            return this;
        }

        /**
         * 필터링할 로그 타입 목록을 지정한다.
         *
         * @param logTypes 로그 타입 목록
         * @return {@link Builder}
         */
        @NonNull
        public Builder setFilterLogTypes(List<String> logTypes) {
            // The caller's list is stored by reference, so later changes the caller makes to that
            // list show up in these settings.
            settings.filterLogTypes = logTypes;
            return this;
        }

        /**
         * 네트워크 인사이트 Url 목록을 지정한다.
         *
         * @param urls Url 목록
         * @return {@link Builder}
         */
        @NonNull
        public Builder setNetworkInsightsUrls(@Nullable List<String> urls) {
            settings.networkInsightsUrls = urls;
            return this;
        }

        /**
         * {@link UserSettings} 객체를 생성한다.
         *
         * @return {@link UserSettings} 객체
         */
        @NonNull
        public UserSettings build() {
            if (settings.filterLogLevel == null) {
                settings.filterLogLevel = DEFAULT_FILTER_LOG_LEVEL;
            }

            // A value below 2 is clamped. For example, 1 becomes 2, while 5 stays 5.
            if (settings.duplicateLogExpireTime < 2L) {
                settings.duplicateLogExpireTime = 2L;
            }

            return settings;
        }

    }

}
