/*
 * Tagged logger contract: each of five levels offers a plain message, a format string with
 * arguments, and a message with a data map. log takes a prebuilt LogRecord, putField sets a field,
 * and setLoggerCallback registers outcome callbacks.
 */
package com.cynovio.android.logger;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.filter.LogFilter2;

import java.util.Map;

/**
 * Logger interface.
 */
public interface Logger2 {
    void debug(String tag, String message);

    void debugFormat(String tag, String format, Object... args);

    void debugWithData(String tag, String message, Map<String, Object> data);

    void info(String tag, String message);

    void infoFormat(String tag, String format, Object... args);

    void infoWithData(String tag, String message, Map<String, Object> data);

    void warn(String tag, String message);

    void warnFormat(String tag, String format, Object... args);

    void warnWithData(String tag, String message, Map<String, Object> data);

    void error(String tag, String message);

    void errorFormat(String tag, String format, Object... args);

    void errorWithData(String tag, String message, Map<String, Object> data);

    void fatal(String tag, String message);

    void fatalFormat(String tag, String format, Object... args);

    void fatalWithData(String tag, String message, Map<String, Object> data);

    /**
     * Takes a fully built LogRecord, such as one from LogRecord.builder, instead of a level and
     * message.
     */
    void log(LogRecord logInfo);

    void putField(String fieldName, Object fieldValue);

    void setLoggerCallback(LoggerCallback callback);

    /**
     * Same outcomes as LogSendListener, but each method also receives the Logger2 involved, so one
     * callback can serve several loggers.
     */
    interface LoggerCallback {
        void onFilter(@NonNull Logger2 logger, @NonNull LogRecord logInfo, @NonNull LogFilter2 logFilter);

        void onSave(@NonNull Logger2 logger, @NonNull LogRecord logInfo);

        void onSuccess(@NonNull Logger2 logger, @NonNull LogRecord logInfo);

        void onError(@NonNull Logger2 logger, @NonNull LogRecord logInfo, @NonNull Exception exception);
    }
}
