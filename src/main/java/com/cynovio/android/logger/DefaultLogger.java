/*
 * Turns Logger2 calls into LogData entries for a CoreLogger. Each entry gets the current user ID
 * and a nested, sanitized map of user fields: persistent ones from putField, merged with the
 * entry's own. The constructor builds the processor and attaches a listener and a device-info
 * converter, but does not start it. initialize() then loads settings on a background thread, adds
 * six filters in a fixed order and starts the processor. When network insights are enabled, it
 * also sets up probes whose results come back through insightsCallback. Processor events are
 * rebuilt into LogRecords by toLogEntry and passed to the single LoggerCallback, if one is set.
 */
package com.cynovio.android.logger;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.CynoVioCore;
import com.cynovio.android.CynoVioSdk;
import com.cynovio.android.ServiceZone;
import com.cynovio.android.application.AppUtils;
import com.cynovio.android.logger.filter.CrashLogFilter;
import com.cynovio.android.logger.filter.DuplicateLogFilter;
import com.cynovio.android.logger.filter.LogFilter2;
import com.cynovio.android.logger.filter.LogLevelFilter;
import com.cynovio.android.logger.filter.LogTypeFilter;
import com.cynovio.android.logger.filter.NormalLogFilter;
import com.cynovio.android.logger.filter.SessionLogFilter;
import com.cynovio.android.logger.settings.Settings;
import com.cynovio.android.networkinsights.NetworkInsights;

import com.cynovio.android.device.DeviceIdentifiers;
import com.cynovio.android.network.NetworkUtils;
import logging.LogDataConverter;
import app.telephony.TelephonyUtils;
import com.cynovio.android.util.LocaleUtils;
import com.cynovio.android.util.StringUtils;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

class DefaultLogger implements Logger2 {
    /**
     * Used both when constructing the processor and when loading settings, so both work against
     * the same API version.
     */
    private static final ApiVersion DEFAULT_SOURCE = ApiVersion.V2;
    /**
     * log() nests the sanitized user-field map under this key, and toLogEntry removes it to
     * rebuild a record's user fields, so both sides must use the same key.
     */
    private static final String USER_FIELDS_KEY = "_userFields";
    private final Context context;
    private final String appKey;
    private final ServiceZone sender;
    private final CoreLogger logProcessor;
    private final Settings settings;
    /**
     * Fields set through putField, copied into every later entry by log(); an entry's own user
     * field with the same key overrides the value here.
     */
    @NonNull
    private final Map<String, Object> userFields;

    /**
     * Checked on every processor event, so events raised before setLoggerCallback is called are
     * not delivered to anyone.
     */
    @Nullable
    private LoggerCallback listener;
    /**
     * Assigned only on the initialize() thread, and only when settings enable network insights;
     * otherwise it stays null.
     */
    private NetworkInsights networkInsights;

    /**
     * Turns each probe result into a NETWORKINSIGHTS entry at level NONE and hands it straight to
     * the processor, bypassing log(), so no persistent user fields or name sanitizing apply.
     * Example: url u, status 200, latency 35 gives the body "NETWORKINSIGHTS [u, 200, 35ms]".
     */
    private NetworkInsights.Callback insightsCallback = new NetworkInsights.Callback() {
        @Override
        public void onResult(@NonNull NetworkInsights.Result result) {
            // Results with status -1 are not recorded
            if (result.getStatus() == -1) {
                return;
            }

            LogData entry = new LogData();

            String url = result.getUrl();
            int status = result.getStatus();
            long latency = result.getLatency();

            entry.setLogType("NETWORKINSIGHTS");
            entry.setLogLevel(LogLevel.NONE);
            entry.setBody("NETWORKINSIGHTS [" + url + ", " + status + ", " + latency + "ms]");
            entry.put(LogFields.NI_VERSION, settings.getApiVersion());
            entry.put(LogFields.URL, result.getUrl());
            entry.put(LogFields.LATENCY, result.getLatency());
            entry.put(LogFields.STATUS, result.getStatus());
            entry.put(LogFields.STATUS_MESSAGE, result.getStatusMessage());

            // The user ID is added here just as log() adds it, and only when one is set.
            String userId = CynoVioCore.getInstance().getUserId();
            if (userId != null) {
                entry.put(LogFields.USER_ID, userId);
            }

            logProcessor.log(entry);
        }
    };

    /**
     * Creates logger.
     *
     * @param context Context
     * @param configuration the logger configuration
     * @throws MalformedURLException if the logger cannot be created
     */
    DefaultLogger(@NonNull Context context, @NonNull LoggerConfiguration2 configuration) throws MalformedURLException {
        String cloudEnvironment = configuration.getCloudEnvironment();
        ServiceZone serviceZone = configuration.getServiceZone();
        String appKey = configuration.getAppKey();
        String appVersion = AppUtils.getVersionName(context);
        // An empty version name is replaced with "0.0.0" before it is handed to the processor.
        if (StringUtils.isEmpty(appVersion)) {
            appVersion = "0.0.0";
        }

        this.context = context;
        this.appKey = appKey;
        this.sender = serviceZone;
        // The processor is only constructed here; initialize() starts it after its filters are
        // added.
        this.logProcessor = new CoreLogger(context, cloudEnvironment, serviceZone, DEFAULT_SOURCE, appKey, appVersion);
        this.logProcessor.setListener(new ProcessorListener());
        this.logProcessor.addFieldProcessor(new DeviceInfoProvider());
        // Settings are only stored here; they are loaded later on the initialize() thread.
        this.settings = configuration.getSettings();
        this.userFields = new HashMap<>();
    }


    /**
     * Only log type, level, body, transaction ID and the nested user-field map reach the record;
     * other keys in the entry, such as UserID or the device fields, are not carried over. If the
     * nested value is missing or not a Map, the user fields passed to the builder stay null.
     */
    private static LogRecord toLogEntry(@NonNull LogData entry) {
        Map<String, Object> fields = new HashMap<>(entry);
        Map<String, Object> userFields = null;

        if (fields.containsKey(USER_FIELDS_KEY)) {
            Object userFieldsMap = fields.remove(USER_FIELDS_KEY);
            if (userFieldsMap instanceof Map) {
                userFields = new HashMap<>((Map) userFieldsMap);
            }
        }

        return LogRecord.builder()
                .setLogType(entry.getLogType())
                .setLevel(entry.getLogLevel())
                .setBody(entry.getBody())
                .setTransactionId(entry.getTransactionId())
                .putAllUserFields(userFields)
                .build();
    }

    /**
     * Shared by every level-specific method; it builds a LogRecord and routes it through log(), so
     * user ID and user-field handling apply uniformly.
     */
    private void logEntry(String logType, LogLevel logLevel, String body, Map<String, Object> userFields) {
        LogRecord entry = LogRecord.builder()
                .setLogType(logType)
                .setLevel(logLevel)
                .setBody(body)
                .putAllUserFields(userFields)
                .build();

        log(entry);
    }

    @Override
    public void infoFormat(String logType, String format, Object... args) {
        // String.format uses the default locale and throws to the caller when the format and
        // arguments do not match; no entry is logged in that case.
        logEntry(logType, LogLevel.INFO, String.format(format, args), null);
    }

    @Override
    public void warnFormat(String logType, String format, Object... args) {
        logEntry(logType, LogLevel.WARN, String.format(format, args), null);
    }

    @Override
    public void warn(String logType, String message) {
        logEntry(logType, LogLevel.WARN, message, null);
    }

    @Override
    public void info(String logType, String message) {
        logEntry(logType, LogLevel.INFO, message, null);
    }

    @Override
    public void fatalWithData(String logType, String message, Map<String, Object> data) {
        logEntry(logType, LogLevel.FATAL, message, data);
    }

    @Override
    public void fatal(String logType, String message) {
        logEntry(logType, LogLevel.FATAL, message, null);
    }

    @Override
    public void errorFormat(String logType, String format, Object... args) {
        logEntry(logType, LogLevel.ERROR, String.format(format, args), null);
    }

    @Override
    public void fatalFormat(String logType, String format, Object... args) {
        logEntry(logType, LogLevel.FATAL, String.format(format, args), null);
    }

    @Override
    public void warnWithData(String logType, String message, Map<String, Object> data) {
        logEntry(logType, LogLevel.WARN, message, data);
    }

    @Override
    public void errorWithData(String logType, String message, Map<String, Object> data) {
        logEntry(logType, LogLevel.ERROR, message, data);
    }

    @Override
    public void infoWithData(String logType, String message, Map<String, Object> data) {
        logEntry(logType, LogLevel.INFO, message, data);
    }

    @Override
    public void debug(String logType, String message) {
        logEntry(logType, LogLevel.DEBUG, message, null);
    }

    @Override
    public void error(String logType, String message) {
        logEntry(logType, LogLevel.ERROR, message, null);
    }

    /**
     * A null record is silently dropped.
     */
    @Override
    public void log(LogRecord entry) {
        if (entry == null) {
            return;
        }

        // Starts from a copy of the record's fields; user fields are added separately below under
        // USER_FIELDS_KEY.
        LogData logData = new LogData(entry.getFields());

        String userId = CynoVioCore.getInstance().getUserId();
        if (userId != null) {
            logData.put(LogFields.USER_ID, userId);
        }

        // Persistent fields go in first and the record's user fields second, so the record wins on
        // a clash: putField("k","a") plus a record field k="b" yields k="b".
        Map<String, Object> logUserFields = new HashMap<>(userFields);
        Map<String, Object> entryUserFields = entry.getUserFields();
        if (entryUserFields != null) {
            logUserFields.putAll(entryUserFields);
        }

        // Each key is trimmed, spaces become underscores, and names reserved for this log type get
        // a "reserved_" prefix. For example, "Url" becomes "reserved_Url" in a NETWORKINSIGHTS
        // entry but stays "Url" elsewhere. If two keys sanitize to the same name, one value
        // overwrites the other.
        final Map<String, Object> sanitizedUserFields = new HashMap<>();
        final String logType = logData.getLogType();
        for (String key : logUserFields.keySet()) {
            sanitizedUserFields.put(LogFields.sanitizeFieldName(key, logType), logUserFields.get(key));
        }

        // The map is attached even when it is empty.
        logData.put(USER_FIELDS_KEY, sanitizedUserFields);

        logProcessor.log(logData);
    }

    @Override
    public void debugWithData(String logType, String message, Map<String, Object> data) {
        logEntry(logType, LogLevel.DEBUG, message, data);
    }

    /**
     * Sets listener.
     *
     * @param listener the listener
     */
    @Override
    public void setLoggerCallback(LoggerCallback listener) {
        // Replaces any earlier callback; passing null stops event delivery.
        this.listener = listener;
    }

    /**
     * Debug format.
     *
     * @param logType The log type
     * @param format String format
     * @param args Format args
     */
    @Override
    public void debugFormat(String logType, String format, Object... args) {
        logEntry(logType, LogLevel.DEBUG, String.format(format, args), null);
    }

    @Override
    public void putField(String key, Object value) {
        // Null keys are ignored, while null values are stored and copied into every later entry.
        if (key != null) {
            userFields.put(key, value);
        }
    }

    /**
     * Returns immediately; settings loading, filter setup and processor start all happen on a new
     * thread.
     */
    void initialize() {
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                settings.load(context, DEFAULT_SOURCE, sender, appKey);

                // The normal, crash and session filters receive the inverted enabled flag, so each
                // one is active when that kind of log is disabled. The level, type and duplicate
                // filters below receive their enabled flag directly.
                NormalLogFilter normalLogFilter = new NormalLogFilter(settings.isEnabledNormalLog() == false);
                CrashLogFilter crashLogFilter = new CrashLogFilter(settings.isEnabledCrashLog() == false);
                SessionLogFilter sessionLogFilter = new SessionLogFilter(settings.isEnabledSessionLog() == false);
                LogLevelFilter logLevelFilter = new LogLevelFilter(settings.isEnabledLogLevelFilter());
                LogTypeFilter logTypeFilter = new LogTypeFilter(settings.isEnabledLogTypeFilter());
                DuplicateLogFilter duplicateLogFilter = new DuplicateLogFilter(settings.isEnabledDuplicateLogFilter());

                logLevelFilter.setLevel(settings.getFilterLogLevel());
                logTypeFilter.setTypes(settings.getFilterLogTypes());
                // The duplicate expiry setting is in seconds and converted to milliseconds, e.g.
                // 30 becomes 30000.
                duplicateLogFilter.setExpireMillis(TimeUnit.SECONDS.toMillis(settings.getDuplicateLogExpireTime()));

                // All six filters are added in this order before start() is called.
                logProcessor.addFilter(normalLogFilter);
                logProcessor.addFilter(crashLogFilter);
                logProcessor.addFilter(sessionLogFilter);
                logProcessor.addFilter(logLevelFilter);
                logProcessor.addFilter(logTypeFilter);
                logProcessor.addFilter(duplicateLogFilter);

                logProcessor.start();

                if (settings.isEnabledNetworkInsights() == true) {
                    networkInsights = new NetworkInsights(context, insightsCallback);
                    List<String> urls = settings.getNetworkInsightsUrls();
                    // Probe results are reported through insightsCallback, which logs them as
                    // NETWORKINSIGHTS entries.
                    networkInsights.setUrls(urls);
                }
            }
        });

        thread.start();
    }

    /**
     * Maps each of the four processor events to the matching LoggerCallback method, converting the
     * entry with toLogEntry. It reads the listener field on every event, so a callback set later
     * takes effect.
     */
    private class ProcessorListener implements CoreLogger.LogEventListener {
        @Override
        public void onLogged(@NonNull LogData entry) {
            if (listener != null) {
                listener.onSave(DefaultLogger.this, toLogEntry(entry));
            }
        }

        @Override
        public void onSent(@NonNull LogData entry) {
            if (listener != null) {
                listener.onSuccess(DefaultLogger.this, toLogEntry(entry));
            }
        }

        @Override
        public void onFiltered(@NonNull LogData entry, @NonNull LogFilter2 filter) {
            if (listener != null) {
                listener.onFilter(DefaultLogger.this, toLogEntry(entry), filter);
            }
        }

        @Override
        public void onError(@NonNull LogData entry, @NonNull Exception exception) {
            if (listener != null) {
                listener.onError(DefaultLogger.this, toLogEntry(entry), exception);
            }
        }
    }

    /**
     * Registered as a field processor. It returns device ID, platform, launch ID and SDK version
     * for every entry, and adds model, carrier, country code and network type only for the six
     * listed log types, compared case-insensitively.
     */
    private class DeviceInfoProvider implements LogDataConverter {
        @Override
        public Map<String, Object> convert(@NonNull LogData entry) {
            final String platform = DeviceIdentifiers.getPlatform() + " " + DeviceIdentifiers.getPlatformVersion();
            final String logType = entry.getLogType();
            final Map<String, Object> collectedFields = new HashMap<>();

            collectedFields.put(LogFields.DEVICE_ID, CynoVioCore.getInstance().getDeviceId(context));
            collectedFields.put(LogFields.PLATFORM, platform);
            collectedFields.put(LogFields.LAUNCHED_ID, CynoVioCore.getInstance().getInstanceId());
            collectedFields.put(LogFields.SDK_VERSION, CynoVioSdk.getVersion());

            if ("SESSION".equalsIgnoreCase(logType)
                    || "NETWORKINSIGHTS".equalsIgnoreCase(logType)
                    || "CRASH".equalsIgnoreCase(logType)
                    || "HANDLED".equalsIgnoreCase(logType)
                    || "CRASH_FROM_INACTIVATED_STATE".equalsIgnoreCase(logType)
                    || "CRASH_FROM_UNITY".equalsIgnoreCase(logType)) {

                // These log types also carry device and network details
                final String carrier = TelephonyUtils.getNetworkOperatorName(context);
                // The SIM country code is used first, falling back to the locale's country; the
                // chosen value is upper-cased, or "unknown" if both are empty.
                String countryCode = TelephonyUtils.getSimCountryCode(context);
                if (TextUtils.isEmpty(countryCode)) {
                    countryCode = LocaleUtils.getCountryCode();
                }
                final int networkType = NetworkUtils.getNetworkType(context);
                String networkTypeName = null;

                // 0 maps to "Cellular" and 1 to "Wi-Fi"; any other value leaves the name null,
                // which is recorded as "unknown".
                switch (networkType) {
                    case 0:
                        networkTypeName = "Cellular";
                        break;

                    case 1:
                        networkTypeName = "Wi-Fi";
                        break;
                }

                collectedFields.put(LogFields.DEVICE_MODEL, DeviceIdentifiers.getDeviceModel());
                collectedFields.put(LogFields.CARRIER, TextUtils.isEmpty(carrier) ? "unknown" : carrier);
                collectedFields.put(LogFields.COUNTRY_CODE, TextUtils.isEmpty(countryCode) ? "unknown" : countryCode.toUpperCase());
                collectedFields.put(LogFields.NETWORK_TYPE, TextUtils.isEmpty(networkTypeName) ? "unknown" : networkTypeName);
            }

            return collectedFields;
        }
    }
}
