package com.cynovio.android.crash;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.logger.LogLevel;

import java.util.Map;

import com.cynovio.android.util.Preconditions;

/**
 * The Crash log class that handles crash.
 */
public class HandledCrashLog extends CrashLog {

    /**
     * Builds an instance of the {@link HandledCrashLog} class.
     *
     * @see HandledCrashLog
     */
    public final static class Builder {

        /**
         * Only message and dumpData are required; sessionId and userFields may stay null.
         */
        @Nullable
        private String message;

        @Nullable
        private String dumpData;

        @Nullable
        private String sessionId;

        @Nullable
        private Map<String, Object> userFields;

        /**
         * Sets the base64 encoded dump data.
         *
         * @param dumpData the base64 encoded dump data
         * @return {@link Builder}
         */
        public Builder setDumpData(@NonNull String dumpData) {
            // Expected to be Base64 text; only null or empty values are rejected, in build().
            this.dumpData = dumpData;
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

        /**
         * Builds the crash report log.
         */
        public HandledCrashLog build() {
            // Only the caller-supplied values are checked here; the fixed values set in the
            // constructor cannot fail the base builder's checks.
            Preconditions.checkNotNullOrEmpty(message, "Log message cannot be null or empty.");
            Preconditions.checkNotNullOrEmpty(dumpData, "Crash dump data cannot be null or empty.");
            return new HandledCrashLog(
                    message,
                    dumpData,
                    sessionId,
                    userFields
            );
        }

        /**
         * Sets the crash message.
         *
         * @param message the crash message
         * @return {@link Builder}
         */
        public Builder setMessage(@NonNull String message) {
            this.message = message;
            return this;
        }

        /**
         * Sets the session ID representing the usage session.
         *
         * @param sessionId the session ID
         * @return {@link Builder}
         */
        public Builder setSessionId(@Nullable String sessionId) {
            this.sessionId = sessionId;
            return this;
        }
    }

    /**
     * The constructor.
     *
     * @param message    message of crash log
     * @param dumpData   encoded dump data
     * @param sessionId  session ID
     * @param userFields user fields
     */
    private HandledCrashLog(@NonNull String message, @NonNull String dumpData, @Nullable String sessionId, @Nullable Map<String, Object> userFields) {
        // Type is fixed to "HANDLED", level to FATAL, style to android-java and method to
        // proguard. No transaction ID is set, so none is stored. The built CrashLog is then passed
        // to the copy constructor.
        super(new CrashLog.Builder()
                .setLogType("HANDLED")
                .setLogLevel(LogLevel.FATAL)
                .setMessage(message)
                .setCrashStyle(CrashPlatform.ANDROID_JAVA)
                .setSymbolMethod(SymbolMethod.PROGUARD)
                .setDumpData(dumpData)
                .setSessionId(sessionId)
                .setUserFields(userFields)
                .build()
        );
    }
}
