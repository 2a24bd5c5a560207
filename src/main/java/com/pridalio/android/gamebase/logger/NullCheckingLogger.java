package com.pridalio.android.gamebase.logger;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogLevel;
import com.pridalio.android.gamebase.toastlogger2.ToastLoggerBridge;
import com.pridalio.android.gamebase.GamebaseInternalReportKt;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.toastlogger.LoggerConfiguration;
import com.pridalio.android.gamebase.toastlogger.data.CrashListener;
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener;
import com.pridalio.android.gamebase.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class NullCheckingLogger {
    private static final String TAG = "GamebaseToastLoggerNullChecker";

    /**
     * Public method. Initialize the logger after validation of the context, the configuration and its app key.
     *
     * @param context {@link Context}
     * @param loggerConfiguration {@link LoggerConfiguration}
     */
    public static void initialize(Context context, LoggerConfiguration loggerConfiguration) {
        // Each guard below logs a warning under TAG and ends the call, so a null or empty argument
        // never reaches ToastLoggerBridge.
        if (context == null) {
            Logger.w(TAG, "initialize() failed : context is null");
            return;
        }
        if (loggerConfiguration == null) {
            Logger.w(TAG, "initialize() failed : loggerConfiguration is null");
            return;
        }

        String appKey = loggerConfiguration.getAppKey();
        // An empty app key is rejected just like a missing one, and the bridge is initialized only
        // after all three checks pass.
        if (appKey == null || appKey.isEmpty()) {
            Logger.w(TAG, "initialize() failed : appKey is not exist.");
            return;
        }

        ToastLoggerBridge.INSTANCE.initialize(context, loggerConfiguration);
    }

    /**
     * Public method. This method delegates a log request after validation of the log message.
     * Null keys are dropped and null values are replaced by "null".
     *
     * @param level A specific level of log.
     * @param message The log message to write.
     * @param fields String type key/value pair.
     */
    public static void logWithFields(@NonNull LogLevel level,
                                     String message,
                                     Map<String, String> fields) {
        // Empty messages are rejected too, even though the warning text mentions only null.
        if (message == null || message.isEmpty()) {
            Logger.w(TAG, "log(" + level.getName() + ") failed : message is null");
            return;
        }

        // The bridge always receives a non-null map, and a missing map is replaced by an empty
        // one.
        if (fields == null) {
            ToastLoggerBridge.INSTANCE.log(level, message, new HashMap<String, String>());
            return;
        }
        // A copy is made only when a null key or value is present; otherwise the caller's map is
        // passed through unchanged. Example: {null:"a", "k":null, "x":"y"} becomes {"k":"null",
        // "x":"y"}.
        if (fields.containsKey(null) || fields.containsValue(null)) {
            Map<String, String> newFieldMap = new HashMap<>();
            String newValue;
            for (String key : fields.keySet()) {
                if (key == null) {
                    continue;
                }

                newValue = fields.get(key);
                if (newValue == null) {
                    newValue = "null";
                }

                newFieldMap.put(key, newValue);
            }

            ToastLoggerBridge.INSTANCE.log(level, message, newFieldMap);
            return;
        }

        ToastLoggerBridge.INSTANCE.log(level, message, fields);
    }

    /**
     * Public method. This method formats the log message and delegates the log request.
     * Its API signature is same with {@link String#format(String, Object...)}
     *
     * @param level A specific level of log.
     * @param format A formattable string to write.
     * @param args Variable length argument list.
     */
    public static void logFormatted(@NonNull LogLevel level, String format, Object... args) {
        if (format == null) {
            Logger.w(TAG, "log(" + level.getName() + ") failed : format is null");
            return;
        }

        // A format/argument mismatch, such as "%d" with a String argument, throws from
        // String.format. It is caught and logged, and nothing is sent to the bridge.
        try {
            String message = String.format(format, args);
            ToastLoggerBridge.INSTANCE.log(level, message, new HashMap<String, String>());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "log(" + level.getName() + ") failed. Exception occurred from String.format(...) : " + e.getMessage());
        }
    }

    /**
     * Public method. Register a listener to receive crash log event.
     *
     * @param crashListener Listener to receive crash log event.
     */
    public static void setCrashListener(CrashListener crashListener) {
        if (crashListener == null) {
            Logger.w(TAG, "setCrashListener() failed : listener is null");
            return;
        }

        ToastLoggerBridge.INSTANCE.setCrashListener(crashListener);
    }

    /**
     * Public method. Register a listener to receive log event.
     *
     * @param loggerListener Listener to receive log event.
     */
    public static void setLoggerListener(LoggerListener loggerListener) {
        if (loggerListener == null) {
            Logger.w(TAG, "setLoggerListener() failed : listener is null");
            return;
        }

        ToastLoggerBridge.INSTANCE.setLoggerListener(loggerListener);
    }

    /**
     * Public method. Add user created custom field. It can be added by any type of value.
     *
     * @param field Field key.
     * @param value Field value.
     */
    public static void setUserField(String field, Object value) {
        // The field must be non-null and non-empty and the value non-null. A value of any type is
        // forwarded unchanged.
        if (field == null) {
            Logger.w(TAG, "setUserField() failed : field is null");
            return;
        }
        if (field.isEmpty()) {
            Logger.w(TAG, "setUserField() failed : field is empty");
            return;
        }
        if (value == null) {
            Logger.w(TAG, "setUserField() failed : value is null");
            return;
        }

        ToastLoggerBridge.INSTANCE.setUserField(field, value);
    }

    /**
     * Public method. Report exception with throwable object and key/value pair.
     * An empty message is replaced by a default message.
     *
     * @param message The message about the log.
     * @param throwable the {@link Throwable} object catched in try-catch.
     * @param fields String type key/value pair.
     */
    public static void report(String message, Throwable throwable, Map<String, String> fields) {
        if (throwable == null) {
            Logger.w(TAG, "report failed : throwable is null");
            return;
        }

        // The substitute message is also reported internally, so empty messages from callers stay
        // visible while the report itself still goes through.
        if (StringUtils.isNullOrEmpty(message)) {
            message = "Log message cannot be null or empty.";

            GamebaseInternalReportKt.reportWithPayload(TAG + ".report", message, null, null);
        }

        if (fields == null) {
            ToastLoggerBridge.INSTANCE.logException(message, throwable, new HashMap<String, String>());
            return;
        }

        // This is the same cleanup as in logWithFields: null keys are dropped and null values are
        // sent as the string "null".
        if (fields.containsKey(null) || fields.containsValue(null)) {
            Map<String, String> newFieldMap = new HashMap<>();
            String newValue;
            for (String key : fields.keySet()) {
                if (key == null) {
                    continue;
                }

                newValue = fields.get(key);
                if (newValue == null) {
                    newValue = "null";
                }

                newFieldMap.put(key, newValue);
            }

            ToastLoggerBridge.INSTANCE.logException(message, throwable, newFieldMap);
            return;
        }

        ToastLoggerBridge.INSTANCE.logException(message, throwable, fields);
    }
}
