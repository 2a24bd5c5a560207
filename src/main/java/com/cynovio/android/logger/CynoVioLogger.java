package com.cynovio.android.logger;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import com.cynovio.android.CynoVioSdk;
import com.cynovio.android.audit.SdkUsageAudit;
import com.cynovio.android.crash.UserFieldsProvider;
import com.cynovio.android.crash.CrashLog;
import com.cynovio.android.logger.api.SettingsLogger;

/**
 * NHN Cloud SDK Logger
 */
public final class CynoVioLogger {
    private static final String TAG = "CynoVioLogger";

    /**
     * Guarded by the class lock, since initialize, isInitialized and getCore are all static
     * synchronized.
     */
    private static boolean initialized;

    @Nullable
    private static LoggerService core;

    private CynoVioLogger() {
        // Do-nothing
    }

    /**
     * Send debug log.
     *
     * @param message log message
     */
    public static void debug(@NonNull String message) {
        log(LogLevel.DEBUG, message, null);
    }

    /**
     * Send debug log.
     *
     * @param format the format string (the template for the output)
     * @param args   the values (optional) referenced by the format specifiers in the format string
     */
    public static void debugFormat(@NonNull String format, @Nullable Object... args) {
        // String.format runs before getCore, so a mismatched format throws IllegalFormatException
        // even before initialization. The same holds for the other Format methods.
        log(LogLevel.DEBUG, String.format(format, args), null);
    }

    /**
     * Send debug log.
     *
     * @param message log message
     * @param data    user fields
     */
    public static void debugWithData(@NonNull String message, @Nullable Map<String, Object> data) {
        log(LogLevel.DEBUG, message, data);
    }

    /**
     * Send error log.
     *
     * @param message log message
     */
    public static void error(@NonNull String message) {
        log(LogLevel.ERROR, message, null);
    }

    /**
     * Send error log.
     *
     * @param format the format string (the template for the output)
     * @param args   the values (optional) referenced by the format specifiers in the format string
     */
    public static void errorFormat(@NonNull String format, @Nullable Object... args) {
        log(LogLevel.ERROR, String.format(format, args), null);
    }

    /**
     * Send error log.
     *
     * @param message log message
     * @param data    user fields
     */
    public static void errorWithData(@NonNull String message, @Nullable Map<String, Object> data) {
        log(LogLevel.ERROR, message, data);
    }

    /**
     * Send fatal log.
     *
     * @param message log message
     */
    public static void fatal(@NonNull String message) {
        log(LogLevel.FATAL, message, null);
    }

    /**
     * Send fatal log.
     *
     * @param format the format string (the template for the output)
     * @param args   the values (optional) referenced by the format specifiers in the format string
     */
    public static void fatalFormat(@NonNull String format, @Nullable Object... args) {
        log(LogLevel.FATAL, String.format(format, args), null);
    }

    /**
     * Send fatal log.
     *
     * @param message log message
     * @param data    user fields
     */
    public static void fatalWithData(@NonNull String message, @Nullable Map<String, Object> data) {
        log(LogLevel.FATAL, message, data);
    }

    /**
     * Send info log.
     *
     * @param message log message
     */
    public static void info(@NonNull String message) {
        log(LogLevel.INFO, message, null);
    }

    /**
     * Send info log.
     *
     * @param format the format string (the template for the output)
     * @param args   the values (optional) referenced by the format specifiers in the format string
     */
    public static void infoFormat(@NonNull String format, @Nullable Object... args) {
        log(LogLevel.INFO, String.format(format, args), null);
    }

    /**
     * Send info log.
     *
     * @param message log message
     * @param data    user fields
     */
    public static void infoWithData(@NonNull String message, @Nullable Map<String, Object> data) {
        log(LogLevel.INFO, message, data);
    }

    /**
     * Send warn log.
     *
     * @param message log message
     */
    public static void warn(@NonNull String message) {
        log(LogLevel.WARN, message, null);
    }

    /**
     * Send warn log.
     *
     * @param format the format string (the template for the output)
     * @param args   the values (optional) referenced by the format specifiers in the format string
     */
    public static void warnFormat(@NonNull String format, @Nullable Object... args) {
        log(LogLevel.WARN, String.format(format, args), null);
    }

    /**
     * Send warn log.
     *
     * @param message log message
     * @param data    user fields
     */
    public static void warnWithData(@NonNull String message, @Nullable Map<String, Object> data) {
        log(LogLevel.WARN, message, data);
    }

    /**
     * Sets a value to the user-added field having the given field name
     *
     * @param key   the key
     * @param value the value
     */
    public static void putField(@NonNull String key, @Nullable Object value) {
        // Like every public call in this class, this throws IllegalStateException until initialize
        // has run.
        getCore().setUserField(key, value);
    }

    /**
     * Sends a log record.
     *
     * @param logRecord a LogRecord instance
     */
    public static void sendLog(@NonNull LogRecord logRecord) {
        getCore().sendLog(logRecord);
    }

    /**
     * Logs the specified exception.
     *
     * @param message   The message string for the exception
     * @param throwable The exception to log
     */
    public static void logException(@NonNull String message, @NonNull Throwable throwable) {
        logExceptionWithData(message, throwable, null);
    }

    /**
     * Logs the specified exception.
     *
     * @param message   The message string for the exception
     * @param throwable The exception to log
     * @param data      The user fields
     */
    public static void logExceptionWithData(@NonNull String message, @NonNull Throwable throwable, @Nullable Map<String, Object> data) {
        getCore().reportHandledError(message, throwable, data);
    }

    /**
     * Sets the callback for crash log send result.
     *
     * @param listener the callback
     */
    public static void setCrashListener(@Nullable UserFieldsProvider listener) {
        getCore().setCrashListener(listener);
    }

    /**
     * Sets the callback to observe the results of sending a log.
     *
     * @param listener the callback
     */
    public static void setLogListener(@Nullable LogSendListener listener) {
        getCore().setLogListener(listener);
    }

    /**
     * Sends a crash log.
     *
     * @param crashLog a CrashLog instance
     */
    public static void sendCrashLog(@NonNull CrashLog crashLog) {
        getCore().sendCrashLog(crashLog);
    }

    /**
     * Initializes NHN Cloud Logger SDK.
     *
     * @param configuration the initialization configuration
     */
    public static synchronized void initialize(@NonNull CynoVioLoggerConfiguration configuration) {
        // The base SDK must be initialized first, because the core is built from its context.
        if (!CynoVioSdk.isInitialized()) {
            throw new IllegalStateException("You must initialize the NHN Cloud SDK by calling CynoVioSdk.initialize(Context).");
        }

        // Repeat calls are ignored along with their configuration, so the first configuration
        // stays in effect.
        if (initialized) {
            SdkLog.logInfo(TAG, "CynoVioLogger has already been initialized.");
            return;
        }

        if (CynoVioSdk.isDebugEnabled()) {
            SettingsLogger.setEnabled(true);
        }

        // initialized is set only after createCore returns. If createCore throws, a later
        // initialize call can try again.
        core = createCore(configuration);

        initialized = true;

        SdkUsageAudit.logFunction(CynoVioSdk.getContext(), "l&c");
    }

    /**
     * Returns true if the SDK is initialized.
     *
     * @return true if the SDK is initialized; otherwise, false.
     */
    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * All public operations go through here. Before initialize it throws instead of returning
     * null.
     */
    @NonNull
    private static synchronized LoggerService getCore() {
        if (core == null) {
            throw new IllegalStateException("You must initialize the CynoVioLogger by calling CynoVioLogger.initialize(CynoVioLoggerConfiguration).");
        }

        return core;
    }

    /**
     * The context comes from CynoVioSdk, not from the caller; the rest comes from the
     * configuration.
     */
    private static LoggerService createCore(@NonNull CynoVioLoggerConfiguration cynoVioLoggerConfiguration) {
        Context context = CynoVioSdk.getContext();

        return new LoggerService(context,
                cynoVioLoggerConfiguration.getAppKey(),
                cynoVioLoggerConfiguration.getServiceZone(),
                cynoVioLoggerConfiguration.isLoggingEnabled());
    }

    /**
     * Every convenience method produces a NORMAL record. A null data map adds no user fields.
     */
    private static void log(@NonNull LogLevel logLevel, @NonNull String message, @Nullable Map<String, Object> data) {
        LogRecord.LogRecordBuilder builder = LogRecord.builder();

        LogRecord logRecord = builder
                .setLevel(logLevel)
                .setLogType("NORMAL")
                .setBody(message)
                .putAllUserFields(data)
                .build();

        sendLog(logRecord);
    }
}
