package com.cynovio.android.crash;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.logger.LogLevel;
import com.cynovio.android.logger.LogRecord;

import java.util.Map;

import com.cynovio.android.util.Preconditions;

/**
 * The base class for the crash log.
 *
 * @see LogRecord
 */
public class CrashLog extends LogRecord {

    /**
     * The builder class for {@link CrashLog}.
     */
    public static final class Builder {

        /**
         * Every field stays nullable until build(); sessionId, transactionId and userFields may
         * remain unset.
         */
        @Nullable
        private String logType;

        @Nullable
        private LogLevel logLevel;

        @Nullable
        private String message;

        @Nullable
        private String crashStyle;

        @Nullable
        private String symbolMethod;

        @Nullable
        private String dumpData;

        @Nullable
        private String sessionId;

        @Nullable
        private String transactionId;

        @Nullable
        private Map<String, Object> userFields;

        /**
         * Builds the crash report log.
         */
        public CrashLog build() {
            // logType, logLevel, message, crashStyle, symbolMethod and dumpData are required; the
            // first missing or empty one stops the build with its message.
            Preconditions.checkNotNullOrEmpty(logType, "Log type cannot be null or empty.");
            Preconditions.checkNotNull(logLevel, "Log level cannot be null.");
            Preconditions.checkNotNullOrEmpty(message, "Log message cannot be null or empty.");
            Preconditions.checkNotNullOrEmpty(crashStyle, "Crash style cannot be null or empty.");
            Preconditions.checkNotNullOrEmpty(symbolMethod, "Crash symbol method cannot be null or empty.");
            Preconditions.checkNotNullOrEmpty(dumpData, "Crash dump data cannot be null or empty.");

            return new CrashLog(logType, logLevel, message, crashStyle, symbolMethod, dumpData, sessionId, transactionId,
                    userFields);
        }

        /**
         * Sets the crash dump data.
         *
         * @param dumpData the base64 encoded dump data
         * @return {@link Builder}
         */
        public Builder setDumpData(@NonNull String dumpData) {
            // Setters store values without checking, so a null passed despite @NonNull is only
            // caught in build().
            this.dumpData = dumpData;
            return this;
        }

        /**
         * Sets the crash style.
         *
         * @param crashStyle crash style
         * @return {@link Builder}
         */
        public Builder setCrashStyle(@NonNull String crashStyle) {
            this.crashStyle = crashStyle;
            return this;
        }

        /**
         * Sets the symbolication method.
         *
         * @param symbolMethod symbol method
         * @return {@link Builder}
         */
        public Builder setSymbolMethod(@NonNull String symbolMethod) {
            this.symbolMethod = symbolMethod;
            return this;
        }

        /**
         * Sets the log severity level.
         *
         * @param logLevel log level
         * @return {@link Builder}
         */
        public Builder setLogLevel(@NonNull LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        /**
         * Sets the log message.
         *
         * @param message the message of crash log
         * @return {@link Builder}
         */
        public Builder setMessage(@NonNull String message) {
            this.message = message;
            return this;
        }

        /**
         * Sets the log type.
         *
         * @param logType log type
         * @return {@link Builder}
         */
        public Builder setLogType(@NonNull String logType) {
            this.logType = logType;
            return this;
        }

        /**
         * Sets the session ID representing the usage session.
         *
         * @param sessionId the session ID
         * @return {@link Builder}
         */
        public Builder setSessionId(@Nullable String sessionId) {
            // A null session ID leaves the SessionID field out of the record entirely.
            this.sessionId = sessionId;
            return this;
        }

        /**
         * Sets the log correlation ID.
         *
         * @param transactionId the log correlation ID
         * @return {@link Builder}
         */
        public Builder setTransactionId(@NonNull String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        /**
         * Sets the user-defined map.
         *
         * @param userFields the user-defined map
         * @return {@link Builder}
         */
        public Builder setUserFields(@Nullable Map<String, Object> userFields) {
            this.userFields = userFields;
            return this;
        }


    }

    /**
     * The constructor.
     *
     * @param logType      log type
     * @param logLevel     log level
     * @param message      message of crash log
     * @param crashStyle   crash style
     * @param symbolMethod crash symbol method
     * @param dumpData     encoded dump data
     * @param sessionId    session ID
     * @param transactionId log correlation ID
     * @param userFields   user fields
     */
    protected CrashLog(@NonNull String logType, @NonNull LogLevel logLevel, @NonNull String message, @NonNull String crashStyle, @NonNull String symbolMethod,
                       @NonNull String dumpData, @Nullable String sessionId, @Nullable String transactionId, @Nullable Map<String, Object> userFields) {
        // The base record takes type, level, message, transaction ID and user fields;
        // crash-specific values are added afterwards as named fields.
        super(LogRecord.builder().setLogType(logType).setLevel(logLevel).setBody(message).setTransactionId(transactionId).putAllUserFields(userFields).build());
        // The keys "CrashStyle", "SymMethod" and "dmpData" must match the getters below; renaming
        // one side makes the getter fail.
        setField("CrashStyle", crashStyle);
        setField("SymMethod", symbolMethod);
        setField("dmpData", dumpData);
        // SessionID is set only when present, so a missing key means the crash had no session.
        if (sessionId != null) {
            setField("SessionID", sessionId);
        }
    }

    /**
     * Gets the crash dump data. This is encoded in Base64.
     */
    @NonNull
    public String getDumpData() {
        // The cast assumes the field holds a String; the check then rejects a record whose dump
        // field is missing or empty.
        String dumpData = (String) getField("dmpData");
        Preconditions.checkNotNullOrEmpty(dumpData, "Crash dump data cannot be null or empty.");
        return dumpData;
    }

    /**
     * Gets the crash style.
     */
    @NonNull
    public String getCrashStyle() {
        String crashStyle = (String) getField("CrashStyle");
        Preconditions.checkNotNullOrEmpty(crashStyle, "Crash style cannot be null or empty.");
        return crashStyle;
    }

    /**
     * Gets the symbol method.
     */
    @NonNull
    public String getSymbolMethod() {
        String symbolMethod = (String) getField("SymMethod");
        Preconditions.checkNotNullOrEmpty(symbolMethod, "Crash symbol method cannot be null or empty.");
        return symbolMethod;
    }

    /**
     * Create an instance by copying an existing one.
     *
     * @param another another instance
     */
    protected CrashLog(@NonNull CrashLog another) {
        // Delegates to the LogRecord copy; the getters above still require the three crash fields
        // in the copied record.
        super(another);
    }
}
