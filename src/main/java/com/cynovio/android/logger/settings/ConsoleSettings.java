package com.cynovio.android.logger.settings;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.ApiVersion;
import com.cynovio.android.logger.api.ConfigResponse;
import com.cynovio.android.logger.api.SettingsException;
import com.cynovio.android.logger.api.SettingsFetcher;

import com.cynovio.android.util.Preconditions;

import org.json.JSONException;

/**
 * 콘솔 서버에서 로그 설정값을 가져와 적용하는 {@link Settings} 구현 클래스이다.
 */
public class ConsoleSettings extends BaseSettings {

    private static final String NAME = "Console";

    /**
     * Instantiates a new instance.
     */
    public ConsoleSettings() {
        super(NAME);
    }

    /**
     * 콘솔 서버에서 설정값을 가져온다.<br>
     * <b>이 메서드는 Worker Thread 혹은 Background Thread 에서 사용해야 한다.</b>
     *
     * @param apiVersion  {@link ApiVersion}
     * @param zone        {@link ServiceZone}
     * @param projectName 콘솔의 프로젝트명
     * @return 설정값 JSON 를 가져오는데 성공한 경우 {@code true}, 그렇지 않으면 {@code false}를 반환한다
     */
    @WorkerThread
    private boolean getSettingsFromConsole(
            @NonNull ApiVersion apiVersion,
            @NonNull ServiceZone zone,
            @NonNull String projectName
    ) {
        // The thread check runs before anything else, so calling this from the main thread is
        // rejected before any network fetch starts.
        Preconditions.checkWorkerThread(ConsoleSettings.class.getCanonicalName()
                + "#getSettingsFromConsole() method should be called from the worker thread");

        try {
            ConfigResponse config = SettingsFetcher.fetch(apiVersion, zone, projectName);

            // Fields are written only after fetch returns. If fetch throws a caught exception,
            // nothing here is touched and load falls back to stored or default values.
            this.apiVersion = config.getApiVersion();
            this.enabledNormalLog = config.isLogEnabled();
            this.enabledSessionLog = config.isSessionEnabled();
            this.enabledCrashLog = config.isCrashEnabled();

            final ConfigResponse.LogLevelConfig logLevelConfig = config.getLogLevelFilter();
            this.enabledLogLevelFilter = logLevelConfig.isEnabled();
            this.filterLogLevel = logLevelConfig.getLogLevel();

            final ConfigResponse.LogTypeConfig logTypeConfig = config.getLogTypeFilter();
            this.enabledLogTypeFilter = logTypeConfig.isEnabled();
            this.filterLogTypes = logTypeConfig.getLogTypes();

            final ConfigResponse.DuplicateFilterConfig duplicateFilterConfig = config.getDuplicateFilter();
            this.enabledDuplicateLogFilter = duplicateFilterConfig.isEnabled();
            this.duplicateLogExpireTime = duplicateFilterConfig.getExpiredTime();

            this.enabledNetworkInsights = config.isNetworkInsightsEnabled();
            this.networkInsightsUrls = config.getUrls();

            return true;
        } catch (SettingsException | JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void load(
            @NonNull Context context,
            @NonNull ApiVersion apiVersion,
            @NonNull ServiceZone zone,
            @NonNull String projectName
    ) {
        // On success, the fetched values are stored under the project name so that a later failed
        // fetch can reuse them. A save failure is only printed, and the fetched values stay in
        // effect for this instance.
        if (getSettingsFromConsole(apiVersion, zone, projectName)) {
            // 콘솔 서버로 부터 설정값을 정상적으로 가져오는 경우:
            // 1. PreferenceSettings 에 설정값 저장
            try {
                // 콘솔 서버의 설정값 저장
                PreferenceSettings.saveSettings(context, projectName, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // 콘솔로 부터 설정값을 정상적으로 가져오지 못하는 경우:
            // 1. PreferenceSettings 로 부터 설정값 로드
            // 2. 만약 PreferenceSettings 에도 설정값이 존재하지 않는 경우, DefaultSettings 에 정의된 기본값을 사용
            Settings preferenceSettings = null;
            try {
                // Null comes back when nothing is stored for the project. Malformed stored JSON
                // throws instead. Both cases lead to the defaults below.
                preferenceSettings = PreferenceSettings.loadSettings(context, projectName);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final Settings settings = preferenceSettings != null ? preferenceSettings : new DefaultSettings();
            // copyFrom also replaces the name, so afterwards getName reports "Preferences" or
            // "Default" instead of "Console".
            copyFrom(settings);
        }
    }

}
