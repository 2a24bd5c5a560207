/*
 * Implements Logger2 by turning each level call into a Log2 whose log type is the caller's tag.
 * log() then converts that Log2 into a LogData, adds the SDK user ID and merged, sanitized user
 * fields, and queues it on a CoreLogger. The constructor only builds and wires that sender.
 * Filters, sending and network monitoring begin after initializeAsync loads settings on a
 * background thread. SinkCallback converts queued LogData back into Log2 for the optional
 * listener.
 */
package com.cynovio.android.logger;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.CoreUser;
import com.cynovio.android.SdkCore;
import com.cynovio.android.ServiceZone;
import com.cynovio.android.app.AppInfo;
import com.cynovio.android.device.DeviceInfo;
import com.cynovio.android.file.CountryUtils;
import com.cynovio.android.iap.NetworkMonitor;
import com.cynovio.android.logger.filter.CrashLogFilter;
import com.cynovio.android.logger.filter.DuplicateLogFilter;
import com.cynovio.android.logger.filter.LogFilter;
import com.cynovio.android.logger.filter.LogLevelFilter;
import com.cynovio.android.logger.filter.LogTypeFilter;
import com.cynovio.android.logger.filter.NormalLogFilter;
import com.cynovio.android.logger.filter.SessionLogFilter;
import com.cynovio.android.logger.settings.Settings2;
import com.cynovio.android.network.NetworkUtils;
import com.cynovio.android.util.LocaleUtils;
import com.cynovio.android.util.StringUtils;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

class LoggerClient implements Logger2 {

    /**
     * Fixed API version handed both to CoreLogger in the constructor and to Settings2.load in
     * initializeAsync.
     */
    private static final ApiVersion environment = ApiVersion.V2;
    /**
     * Key under which log() stores the sanitized user-field map inside LogData; toLogEntry looks
     * up the same text as a literal, so the two must stay equal.
     */
    private static final String userFieldsKey = "_userFields";
    @NonNull
    private final Map<String, Object> userFields;
    /**
     * Fires only once initializeAsync has created the NetworkMonitor. Each response is enqueued
     * straight on the sender, skipping log(), so it gets no global user fields and no key
     * sanitizing.
     */
    private NetworkMonitor.Callback networkCallback = new NetworkMonitor.Callback() {
        @Override
        public void onResponse(@NonNull final NetworkMonitor.Response data) {
            if (data.getStatus() == -1) {
                // 로그를 기록할 값이 없으므로 바로 리턴
                return;
            }
            LogData logData = new LogData();
            String url = data.getUrl();
            int status = data.getStatus();
            long latency = data.getLatency();
            logData.setLogType("NETWORKINSIGHTS");
            logData.setLogLevel(LogLevel.NONE);
            logData.setBody("NETWORKINSIGHTS [" + url + ", " + status + ", " + latency + "ms]");
            logData.put(LogFieldNames.niVersion, logSettings.getApiVersion());
            logData.put(LogFieldNames.url, data.getUrl());
            logData.put(LogFieldNames.latency, data.getLatency());
            logData.put(LogFieldNames.status, data.getStatus());
            logData.put(LogFieldNames.statusMessage, data.getStatusMessage());
            String userId = SdkCore.getInstance().getUserId();
            if (userId != null) {
                logData.put(LogFieldNames.userId, userId);
            }

            // NetworkInsights 로그 전송 처리
            logSender.enqueue(logData);
        }
    };
    private final String projectVersion;
    private final Context context;
    private final ServiceZone region;
    private final CoreLogger logSender;
    private final Settings2 logSettings;
    @Nullable
    private Logger2.LoggerListener2 listener;
    private NetworkMonitor networkMonitor;

    /**
     * Builds and wires the sender but starts nothing: no filters exist and CoreLogger.start is not
     * called until initializeAsync runs.
     */
    LoggerClient(@NonNull Context context, @NonNull LoggerConfig config)
            throws MalformedURLException {
        String appKey = config.getAppKey();
        ServiceZone zone = config.getZone();
        String projectVersion = config.getProjectVersion();
        String appVersion = AppInfo.getVersionName(context);
        // A null or empty version name falls back to "0.0.0", so CoreLogger always receives a
        // non-empty app version.
        appVersion = StringUtils.isNullOrEmpty(appVersion) ? "0.0.0" : appVersion;

        this.context = context;
        this.projectVersion = projectVersion;
        this.region = zone;
        this.logSender = new CoreLogger(
                context, appKey, zone, environment, this.projectVersion, appVersion);
        this.logSender.setCallback(new SinkCallback());
        this.logSender.addMetadataInjector(new CommonFieldsProvider());
        this.logSettings = config.getSettings();
        this.userFields = new HashMap<>();
    }

    /**
     * All public logging methods except log itself funnel through here, so tag becomes the log
     * type and every entry gets log()'s user-ID and field handling.
     */
    private void logWithType(
            final String type, final LogLevel level, final String message, Map<String, Object> fields) {
        //@formatter:off
        this.log(Log2.builder()
                .setLogType(type)
                .setLogLevel(level)
                .setMessage(message)
                .putUserFields(fields)
                .build());
        //@formatter:on
    }

    /**
     * Rebuilds a Log2 for listener callbacks from logData's type, level, body and transaction ID
     * plus the stored user-field map; other entries of logData are not carried over.
     */
    private static Log2 toLogEntry(@NonNull LogData logData) {
        // LogData 를 Log2 로 변환한다.
        Map<String, Object> data = new HashMap<>(logData);
        Map<String, Object> fields = null;
        String fieldsKey = "_userFields";
        if (data.containsKey(fieldsKey)) {
            Object value = data.remove(fieldsKey);
            if (value instanceof Map) {
                fields = new HashMap<>((Map<String, Object>)value);
            }
        }

        //@formatter:off
        return Log2.builder()
                .setLogType(logData.getLogType())
                .setLogLevel(logData.getLogLevel())
                .setMessage(logData.getBody())
                .setTransactionId(logData.getTransactionId())
                .putUserFields(fields)
                .build();
        //@formatter:on
    }

    /**
     * Sends message as an ERROR-level log whose type is tag; fields are merged with global fields
     * in log().
     */
    @Override
    public void logEvent(final String tag, final String message, final Map<String, Object> fields) {
        this.logWithType(tag, LogLevel.ERROR, message, fields);
    }

    @Override
    public void logMessage(final String tag, final String message) {
        this.logWithType(tag, LogLevel.DEBUG, message, null);
    }

    @Override
    public void setListener(final Logger2.LoggerListener2 listener) {
        this.listener = listener;
    }

    /**
     * message is a String.format pattern: debug("Net", "%d retries", 3) logs "3 retries"; a
     * mismatched pattern throws IllegalFormatException before anything is queued, and a literal
     * percent sign must be written as %%.
     */
    @Override
    public void debug(final String tag, final String message, final Object... args) {
        this.logWithType(tag, LogLevel.DEBUG, String.format(message, args), null);
    }

    @Override
    public void info(final String tag, final String message, final Object... args) {
        this.logWithType(tag, LogLevel.INFO, String.format(message, args), null);
    }

    @Override
    public void setUserField(final String key, final Object value) {
        // A null key is ignored; a repeated key replaces the earlier value, and a null value is
        // stored as is. Logs already passed to log() keep the fields they had.
        if (key != null) {
            this.userFields.put(key, value);
        }
    }

    /**
     * Sends message as an ERROR-level log of type tag and stores no project name.
     */
    @Override
    public void setProjectName(final String tag, final String message) {
        this.logWithType(tag, LogLevel.ERROR, message, null);
    }

    @Override
    public void setProjectVersion(final String tag, final String message) {
        this.logWithType(tag, LogLevel.WARN, message, null);
    }

    @Override
    public void warn(final String tag, final String message, final Object... args) {
        this.logWithType(tag, LogLevel.WARN, String.format(message, args), null);
    }

    @Override
    public void warnWithFields(
            final String tag, final String message, final Map<String, Object> fields) {
        this.logWithType(tag, LogLevel.WARN, message, fields);
    }

    @Override
    public void errorWithFields(
            final String tag, final String message, final Map<String, Object> fields) {
        this.logWithType(tag, LogLevel.ERROR, message, fields);
    }

    /**
     * A null log is ignored. Otherwise the entry is copied into LogData, given the SDK user ID
     * when one exists, and queued with its merged, sanitized user fields.
     */
    @Override
    public void log(Log2 log) {
        // 사용자 전송 로그 처리
        if (log == null) {
            return;
        }

        LogData logData = new LogData(log.getData());
        String userId = SdkCore.getInstance().getUserId();
        if (userId != null) {
            logData.put(LogFieldNames.userId, userId);
        }

        // 전역 필드와 개별 필드를 병합한다. 개별 필드가 전역 필드를 덮어쓴다.
        Map<String, Object> combinedFields = new HashMap<>(this.userFields);
        // For example, global {a=1, b=2} with per-log {b=3} merges to {a=1, b=3}.
        if (log.getUserFields() != null) {
            combinedFields.putAll(log.getUserFields());
        }

        Map<String, Object> sanitizedFields = new HashMap<>();
        String logType = logData.getLogType();
        // Each key is trimmed, its spaces become underscores, and a name reserved for this log
        // type gets the prefix reserved_: " user id " becomes "user_id", "UserID" becomes
        // "reserved_UserID" for any type, and "Url" becomes "reserved_Url" only for
        // NETWORKINSIGHTS. Keys like "a b" and "a_b" collide, keeping one value.
        for (String key : combinedFields.keySet()) {
            sanitizedFields.put(LogFieldNames.sanitizeFieldName(key, logType), combinedFields.get(key));
        }

        // 예약 필드와 겹치지 않도록 key 값을 정제한 사용자 필드를 저장한다.
        logData.put(userFieldsKey, sanitizedFields);

        // Only enqueues; what CoreLogger then does with the log is reported through SinkCallback.
        this.logSender.enqueue(logData);
    }

    @Override
    public void error(final String tag, final String message, final Object... args) {
        this.logWithType(tag, LogLevel.ERROR, String.format(message, args), null);
    }

    @Override
    public void fatal(final String tag, final String message, final Object... args) {
        this.logWithType(tag, LogLevel.FATAL, String.format(message, args), null);
    }

    @Override
    public void debugWithFields(
            final String tag, final String message, final Map<String, Object> fields) {
        this.logWithType(tag, LogLevel.DEBUG, message, fields);
    }

    @Override
    public void infoWithFields(
            final String tag, final String message, final Map<String, Object> fields) {
        this.logWithType(tag, LogLevel.INFO, message, fields);
    }

    @Override
    public void setTag(final String tag, final String message) {
        this.logWithType(tag, LogLevel.INFO, message, null);
    }

    @Override
    public void setTransactionId(final String tag, final String message) {
        this.logWithType(tag, LogLevel.FATAL, message, null);
    }

    /**
     * Initializes the Logger with filter settings. This procedure is handled asynchronously.
     */
    void initializeAsync() {
        // Runs on a new thread so the settings load stays off the caller's thread, and the method
        // returns at once. Each call adds another six filters and calls start again.
        Thread delay =
                new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Settings must load first, since every filter flag, the level,
                                // the types, the duplicate window and the network-insights switch
                                // below are read from them.
                                LoggerClient.this.logSettings.load(
                                        LoggerClient.this.context,
                                        environment,
                                        region,
                                        projectVersion);

                                // The normal, crash and session filters receive the negated
                                // enabled flag, so a disabled category passes true; the level,
                                // type and duplicate filters receive their flag unchanged.
                                NormalLogFilter normalLogFilter = new NormalLogFilter(!LoggerClient.this.logSettings.isNormalLogEnabled());
                                CrashLogFilter crashLogFilter = new CrashLogFilter(!LoggerClient.this.logSettings.isCrashLogEnabled());
                                SessionLogFilter sessionLogFilter = new SessionLogFilter(!LoggerClient.this.logSettings.isSessionLogEnabled());
                                LogLevelFilter logLevelFilter = new LogLevelFilter(LoggerClient.this.logSettings.isLogLevelFilterEnabled());
                                LogTypeFilter logTypeFilter = new LogTypeFilter(LoggerClient.this.logSettings.isLogTypeFilterEnabled());
                                DuplicateLogFilter duplicateLogFilter = new DuplicateLogFilter(LoggerClient.this.logSettings.isDuplicateLogFilterEnabled());

                                logLevelFilter.setLogLevel(LoggerClient.this.logSettings.getFilterLogLevel());
                                logTypeFilter.setLogTypes(LoggerClient.this.logSettings.getFilterLogTypes());
                                // The expire time is in seconds and converted here, e.g. 30
                                // becomes 30000 ms.
                                duplicateLogFilter.setWindowMillis(
                                        TimeUnit.SECONDS.toMillis(
                                                LoggerClient.this.logSettings.getDuplicateLogExpireTime()));

                                LoggerClient.this.logSender.addFilter(normalLogFilter);
                                LoggerClient.this.logSender.addFilter(crashLogFilter);
                                LoggerClient.this.logSender.addFilter(sessionLogFilter);
                                LoggerClient.this.logSender.addFilter(logLevelFilter);
                                LoggerClient.this.logSender.addFilter(logTypeFilter);
                                LoggerClient.this.logSender.addFilter(duplicateLogFilter);

                                LoggerClient.this.logSender.start();

                                // The monitor exists only when network insights are enabled;
                                // otherwise networkCallback never fires. networkMonitor is written
                                // from this worker thread.
                                if (LoggerClient.this.logSettings.isNetworkInsightsEnabled()) {
                                    LoggerClient.this.networkMonitor = new NetworkMonitor(LoggerClient.this.context, LoggerClient.this.networkCallback);
                                    List<String> filterUrls = LoggerClient.this.logSettings.getNetworkInsightsUrls();
                                    LoggerClient.this.networkMonitor.setUrls(filterUrls);
                                }
                            }
                        });
        delay.start();
    }

    /**
     * 로그 전송 콜백을 처리하는데 사용되는 LogCallback 의 구현체
     */
    private class SinkCallback implements CoreLogger.LogCallback {

        /**
         * Each callback reads listener at event time, so a listener set or cleared later applies
         * to the next event; with none set the event is dropped silently.
         */
        @Override
        public void onSave(@NonNull final LogData logData) {
            if (listener != null) {
                listener.onLogBuffered(LoggerClient.this, toLogEntry(logData));
            }
        }

        @Override
        public void onFilter(
                @NonNull final LogData logData, @NonNull final LogFilter filter) {
            if (listener != null) {
                listener.onLogDropped(LoggerClient.this, toLogEntry(logData), filter);
            }
        }

        @Override
        public void onSuccess(@NonNull final LogData logData) {
            if (listener != null) {
                listener.onLogSent(LoggerClient.this, toLogEntry(logData));
            }
        }

        /**
         * Reports a send failure with its exception; like the other callbacks, it passes the
         * listener a toLogEntry copy, not the LogData itself.
         */
        @Override
        public void onError(@NonNull final LogData logData, @NonNull final Exception e) {
            if (listener != null) {
                listener.onLogFailed(LoggerClient.this, toLogEntry(logData), e);
            }
        }
    }

    /**
     * 모든 로그에 공통 필드를 제공하는 Mapper 의 구현체
     */
    private class CommonFieldsProvider implements LogConverter.LogMapper {

        /**
         * Registered as a metadata injector in the constructor; returns a new map per call, with
         * four base fields for any log type and device details only for the six types below,
         * compared ignoring case.
         */
        @Override
        public Map<String, Object> toMap(@NonNull final LogData logData) {
            String platform = DeviceInfo.getOsName() + " " + DeviceInfo.getOsVersion();
            String logType = logData.getLogType();
            HashMap<String, Object> result = new HashMap<>();

            result.put(
                    LogFieldNames.deviceId, SdkCore.getInstance().getDeviceId(LoggerClient.this.context));
            result.put(LogFieldNames.platform, platform);
            result.put(LogFieldNames.launchedId, SdkCore.getInstance().getLaunchedId());
            result.put(LogFieldNames.sdkVersion, CoreUser.getSdkVersion());

            // 세션, 네트워크, 크래시 로그에만 기기 환경 정보를 추가한다.
            if ("SESSION".equalsIgnoreCase(logType)
                    || "NETWORKINSIGHTS".equalsIgnoreCase(logType)
                    || "CRASH".equalsIgnoreCase(logType)
                    || "HANDLED".equalsIgnoreCase(logType)
                    || "CRASH_FROM_INACTIVATED_STATE".equalsIgnoreCase(logType)
                    || "CRASH_FROM_UNITY".equalsIgnoreCase(logType)) {

                String network = null;
                String carrier = CountryUtils.getCarrier(LoggerClient.this.context);
                String countryCode = CountryUtils.getCountryCode(LoggerClient.this.context);

                // An empty country from CountryUtils falls back to the locale country; if that is
                // empty too the field becomes "unknown", and any value found is upper-cased.
                if (TextUtils.isEmpty(countryCode)) {
                    countryCode = LocaleUtils.getCountry();
                }

                // Network type 0 maps to Cellular and 1 to Wi-Fi; any other value leaves network
                // null, which is reported as "unknown".
                switch (NetworkUtils.getNetworkType(LoggerClient.this.context)) {
                    case 0:
                        network = "Cellular";
                        break;
                    case 1:
                        network = "Wi-Fi";
                        break;
                    default:
                        break;
                }

                result.put(LogFieldNames.deviceModel, DeviceInfo.getModel());
                // An empty or null carrier becomes "unknown", so these four fields are present for
                // every listed type.
                result.put(LogFieldNames.carrier, TextUtils.isEmpty(carrier) ? "unknown" : carrier);
                result.put(
                        LogFieldNames.countryCode,
                        TextUtils.isEmpty(countryCode) ? "unknown" : countryCode.toUpperCase());
                result.put(
                        LogFieldNames.networkType, TextUtils.isEmpty(network) ? "unknown" : network);
            }

            return result;
        }
    }
}
