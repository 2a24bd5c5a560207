package com.cynovio.android.logger.settings;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.ApiVersion;
import com.cynovio.android.logger.LogLevel;

import java.util.List;

/**
 * 로그 수집과 전송에 대한 설정값을 정의한 인터페이스이다.
 */
public interface Settings {

    /**
     * Default, user and stored settings fall back to this version when no other value is
     * available.
     */
    String DEFAULT_API_VERSION = "0.0.0";

    boolean DEFAULT_ENABLED_NORMAL_LOG = true;
    boolean DEFAULT_ENABLED_SESSION_LOG = true;
    boolean DEFAULT_ENABLED_CRASH_LOG = true;
    boolean DEFAULT_ENABLED_LOG_LEVEL_FILTER = false;
    boolean DEFAULT_ENABLED_LOG_TYPE_FILTER = false;
    boolean DEFAULT_ENABLED_DUPLICATE_LOG_FILTER = false;
    /**
     * Two is also the lower bound that UserSettings.Builder.build enforces on user values.
     */
    long DEFAULT_DUPLICATE_LOG_EXPIRE_TIME = 2L;

    boolean DEFAULT_ENABLED_NETWORK_INSIGHTS = false;

    /**
     * This level replaces a null level in UserSettings.Builder.build. It is also the fallback for
     * a stored level name that cannot be matched.
     */
    LogLevel DEFAULT_FILTER_LOG_LEVEL = LogLevel.WARN;
    /**
     * Null means no list. saveSettings omits null lists, so a null list stays null after a save
     * and a reload.
     */
    List<String> DEFAULT_FILTER_LOG_TYPES = null;
    List<String> DEFAULT_NETWORK_INSIGHTS_URLS = null;

    /**
     * 설정값이 적용될 이름을 반환한다.
     *
     * @return 설정값 이름
     */
    String getName();

    /**
     * 설정값의 API Version을 반환한다.
     *
     * @return 설정값 API Version
     */
    String getApiVersion();

    /**
     * 설정값에 따라 일반 로그의 수집/전송 여부를 반환한다.
     *
     * @return 일반 로그 수집/전송 여부
     */
    boolean isEnabledNormalLog();

    /**
     * 설정값에 따라 세션 로그의 수집/전송 여부를 반환한다.
     *
     * @return 세션 로그 수집/전송 여부
     */
    boolean isEnabledSessionLog();

    /**
     * 설정값에 따라 크래시 로그의 수집/전송 여부를 반환한다.
     *
     * @return 크래시 로그 수집/전송 여부
     */
    boolean isEnabledCrashLog();

    /**
     * 설정값에 따라 로그 레벨 필터링 사용 여부를 반환한다.
     *
     * @return 로그 레벨 필터링 사용 여부
     */
    boolean isEnabledLogLevelFilter();

    /**
     * 설정값에 따라 로그 타입 필터링 사용 여부를 반환한다.
     *
     * @return 로그 타입 필터링 사용 여부
     */
    boolean isEnabledLogTypeFilter();

    /**
     * 설정값에 따른 필터링할 최소 로그 레벨을 반환한다.
     *
     * @return 필터링할 최소 로그 레벨
     */
    LogLevel getFilterLogLevel();

    /**
     * 설정값에 따른 필터링 로그 타입 목록을 반환한다.
     *
     * @return 필터링 로그 타입 목록
     */
    List<String> getFilterLogTypes();


    /**
     * 설정값에 따른 중복 로그 전송 방지 사용 여부를 반환한다.
     *
     * @return 동일한 로그를 연속해서 전송하는 행위 방지 사용 여부
     */
    boolean isEnabledDuplicateLogFilter();

    /**
     * 설정값에 따른 중복 로그 전송 방지의 만료 기간을 반환한다.
     *
     * @return 중복 로그 전송 방지의 만료 기간
     */
    long getDuplicateLogExpireTime();

    /**
     * 설정값에 따른 Network Insights 로그 수집/전송 여부를 반환한다.
     *
     * @return Network Insights 로그 수집 여부
     */
    boolean isEnabledNetworkInsights();

    /**
     * 설정된 Network Insights 필터링 Url 목록을 반환한다.
     *
     * @return Network Insights 필터링 Url 목록
     */
    List<String> getNetworkInsightsUrls();

    /**
     * 설정값을 불러온다.
     *
     * @param context     {@link Context}
     * @param apiVersion  {@link ApiVersion}
     * @param zone        {@link ServiceZone}
     * @param projectName 콘솔의 프로젝트 명
     */
    void load(@NonNull Context context, @NonNull ApiVersion apiVersion, @NonNull ServiceZone zone, @NonNull String projectName);

}
