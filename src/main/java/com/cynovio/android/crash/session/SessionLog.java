package com.cynovio.android.crash.session;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.Log2;
import com.cynovio.android.logger.LogLevel;
import com.cynovio.android.logger.LogTypes;
import com.cynovio.android.util.Preconditions;

public class SessionLog extends Log2 {
    /**
     * Copies a freshly built Log2, so each SessionLog gets its own transaction id and creation
     * time, with type SESSION and level NONE.
     */
    private SessionLog(@NonNull SessionBuilder builder) {
        super(Log2.builder()
                .setLogType(LogTypes.SESSION)
                .setLogLevel(LogLevel.NONE)
                .setMessage("SESSION")
                .build());

        putData("SessionID", builder.sessionId);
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
