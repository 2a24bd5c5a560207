package com.cynovio.android.crash.session;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogLevel;
import com.cynovio.android.logger.LogRecord;
import com.cynovio.android.logger.LogTypes;
import com.cynovio.android.util.Preconditions;

public class SessionLog extends LogRecord {
    /**
     * Copies a freshly built LogRecord, so each SessionLog gets its own transaction id and creation
     * time, with type SESSION and level NONE.
     */
    private SessionLog(@NonNull SessionBuilder builder) {
        super(LogRecord.builder()
                .setLogType(LogTypes.SESSION)
                .setLevel(LogLevel.NONE)
                .setBody("SESSION")
                .build());

        setField("SessionID", builder.sessionId);
    }

    public static final class SessionBuilder {
        private String sessionId;

        public SessionBuilder setSessionId(@NonNull String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public SessionLog build() {
            // Rejects a missing session id before construction.
            Preconditions.checkNotNull(sessionId, "Session id cannot be null.");

            return new SessionLog(this);
        }
    }
}
