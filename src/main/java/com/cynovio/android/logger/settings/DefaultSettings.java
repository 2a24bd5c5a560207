package com.cynovio.android.logger.settings;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.ApiVersion;

/**
 * 로그 수집과 전송에 대한 기본 설정값을 정의한 {@link Settings} 구현 클래스이다.
 * <p>
 * 콘솔 서버와 저장된 설정값을 모두 가져오지 못한 경우,
 * 이 클래스에서 정의한 기본 설정값이 사용된다.
 */
public class DefaultSettings extends BaseSettings {

    private static final String NAME = "Default";

    /**
     * Instantiates a new instance.
     */
    public DefaultSettings() {
        // Every field takes its constant from Settings. The filter log types and the Network
        // Insights URL lists stay null, not empty.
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
     * The values are fixed at construction, so loading never changes them.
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
