package com.pridalio.android.gamebase.serverpush;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.Map;

/**
 * One server push as the WebSocket delivered it: its type (the push code, such as "appKickout"),
 * its data and message, its stamp, the flags the server set for it (disconnect, logout, popup,
 * stop heartbeat) and the popup texts.
 */
public class ServerPushData extends ValueObject {
    @NonNull public final String type;
    @Nullable public final String data;
    @Nullable public final String message;
    @Nullable public final String stamp;
    public final boolean isDisconnect;
    public final boolean isLogout;
    public final boolean isPopup;
    public final boolean isStopHeartbeat;
    @Nullable public final Map<String, Object> popupMap;
    @Nullable public final String version;

    private ServerPushData(Builder builder) {
        type = builder.code;
        data = builder.data;
        message = builder.message;
        stamp = builder.id;
        isDisconnect = builder.terminated;
        isLogout = builder.volatileFlag;
        isPopup = builder.notice;
        isStopHeartbeat = builder.retained;
        popupMap = builder.extras;
        version = builder.note;
    }

    public static final class Builder {
        private final String code;
        private final String data;
        private final String message;
        private final String id;
        private boolean terminated;
        private boolean volatileFlag;
        private boolean notice;
        private boolean retained;
        private Map<String, Object> extras;
        private String note;

        public Builder(@NonNull String code, @Nullable String data, @Nullable String message, @Nullable String id) {
            this.code = code;
            this.data = data;
            this.message = message;
            this.id = id;
        }

        /** A copy of {@code builder} under another push code. */
        public static Builder withCode(@NonNull Builder builder, @NonNull String code) {
            return new Builder(code, builder.data, builder.message, builder.id)
                    .setTerminated(builder.terminated)
                    .setVolatile(builder.volatileFlag)
                    .setNotice(builder.notice)
                    .setRetained(builder.retained)
                    .setExtras(builder.extras)
                    .setNote(builder.note);
        }

        /** The server closes the connection after this push. */
        public Builder setTerminated(boolean terminated) {
            this.terminated = terminated;
            return this;
        }

        /** The user's session ends with this push (logout). */
        public Builder setVolatile(boolean volatileFlag) {
            this.volatileFlag = volatileFlag;
            return this;
        }

        /** The push is shown to the user as a popup. */
        public Builder setNotice(boolean notice) {
            this.notice = notice;
            return this;
        }

        /** The heartbeat stops with this push. */
        public Builder setRetained(boolean retained) {
            this.retained = retained;
            return this;
        }

        public Builder setExtras(@Nullable Map<String, Object> extras) {
            this.extras = extras;
            return this;
        }

        public Builder setNote(@Nullable String note) {
            this.note = note;
            return this;
        }

        public ServerPushData build() {
            return new ServerPushData(this);
        }
    }
}
