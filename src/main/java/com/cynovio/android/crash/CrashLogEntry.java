package com.cynovio.android.crash;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.logger.LogLevel;

import java.util.Map;

import com.cynovio.android.util.Preconditions;

/**
 * LogEntry class for sending crash log.
 *
 * @see CrashLog
 */
public class CrashLogEntry extends CrashLog {

    /**
     * The builder class for {@link CrashLogEntry}.
     */
    public static final class Builder {

        /**
         * Like CrashLog.Builder, but transactionId is required and the level is always FATAL.
         */
        @Nullable
        private String logType;

        @Nullable
        private String message;

        @Nullable
        private String crashStyle;

        @Nullable
        private String symbolMethod;

        @Nullable
        private String dumpData;

        @Nullable
        private String transactionId;

        @Nullable
        private String sessionId;

        @Nullable
        private Map<String, Object> userFields;

        /**
         * Sets the crash dump data.
         *
         * @param dumpData the base64 encoded dump data
         * @return {@link CrashLogEntry.Builder}
         */
        public CrashLogEntry.Builder setDumpData(@NonNull String dumpData) {
            // Stored unchecked; build() rejects null or empty data.
            this.dumpData = dumpData;
            return this;
        }

        /**
         * Sets the user-defined map.
         *
         * @param userFields the user-defined map
         * @return {@link CrashLogEntry.Builder}
         */
        public CrashLogEntry.Builder setUserFields(@Nullable Map<String, Object> userFields) {
            this.userFields = userFields;
            return this;
        }

        /**
         * Builds the crash report log.
         */
        public CrashLogEntry build() {
            // A transaction ID is required here; CrashLogger passes a fresh UUID.
            Preconditions.checkNotNullOrEmpty(logType, "Log type cannot be null or empty.");
            Preconditions.checkNotNullOrEmpty(message, "Log message cannot be null or empty.");
            Preconditions.checkNotNullOrEmpty(crashStyle, "Crash style cannot be null or empty.");
            Preconditions.checkNotNullOrEmpty(symbolMethod, "Crash symbol method cannot be null or empty.");
            Preconditions.checkNotNullOrEmpty(dumpData, "Crash dump data cannot be null or empty.");
            Preconditions.checkNotNullOrEmpty(transactionId, "Transaction ID cannot be null or empty.");

            // transactionId and sessionId are adjacent String arguments; swapping them would still
            // compile.
            return new CrashLogEntry(logType, message, crashStyle, symbolMethod, dumpData, transactionId, sessionId, userFields);
        }

        /**
         * Sets the crash style.
         *
         * @param crashStyle crash style
         * @return {@link CrashLogEntry.Builder}
         */
        public CrashLogEntry.Builder setCrashStyle(@NonNull String crashStyle) {
            this.crashStyle = crashStyle;
            return this;
        }

        /**
         * Sets the symbolication method.
         *
         * @param symbolMethod symbol method
         * @return {@link CrashLogEntry.Builder}
         */
        public CrashLogEntry.Builder setSymbolMethod(@NonNull String symbolMethod) {
            this.symbolMethod = symbolMethod;
            return this;
        }

        /**
         * Sets the log message.
         *
         * @param message the message of crash log
         * @return {@link CrashLogEntry.Builder}
         */
        public CrashLogEntry.Builder setMessage(@NonNull String message) {
            this.message = message;
            return this;
        }

        /**
         * Sets the log type.
         *
         * @param logType log type
         * @return {@link CrashLogEntry.Builder}
         */
        public CrashLogEntry.Builder setLogType(@NonNull String logType) {
            this.logType = logType;
            return this;
        }

        /**
         * Sets the session ID representing the usage session.
         *
         * @param sessionId the session ID
         * @return {@link CrashLogEntry.Builder}
         */
        public CrashLogEntry.Builder setSessionId(@Nullable String sessionId) {
            // Null leaves the SessionID field out of the record.
            this.sessionId = sessionId;
            return this;
        }

        /**
         * Sets the log correlation ID.
         *
         * @param transactionId the log correlation ID
         * @return {@link CrashLogEntry.Builder}
         */
        public CrashLogEntry.Builder setTransactionId(@NonNull String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

    }

    /**
     * The constructor.
     *
     * @param logType       log type
     * @param message       message of crash log
     * @param crashStyle    crash style
     * @param symbolMethod  crash symbol method
     * @param dumpData      encoded dump data
     * @param transactionId log correlation ID
     * @param sessionId     session ID
     * @param userFields    user fields
     */
    protected CrashLogEntry(@NonNull String logType, @NonNull String message, @NonNull String crashStyle, @NonNull String symbolMethod,
                            @NonNull String dumpData, @NonNull String transactionId, @Nullable String sessionId, @Nullable Map<String, Object> userFields) {
        // Builds a CrashLog, which runs its own checks again, then copies it through the copy
        // constructor.
        super(new CrashLog.Builder()
                .setLogType(logType)
                .setLogLevel(LogLevel.FATAL)
                .setMessage(message)
                .setCrashStyle(crashStyle)
                .setSymbolMethod(symbolMethod)
                .setDumpData(dumpData)
                .setSessionId(sessionId)
                .setTransactionId(transactionId)
                .setUserFields(userFields)
                .build());
    }

    /**
     * Create an instance by copying an existing {@link CrashLog}.
     *
     * @param crashLog the crash log
     */
    CrashLogEntry(@NonNull CrashLog crashLog) {
        // Package-private copy; it does not check that the source has a transaction ID.
        super(crashLog);
    }
}
