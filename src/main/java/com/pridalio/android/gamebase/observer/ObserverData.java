package com.pridalio.android.gamebase.observer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * One internal SDK event for observers: its type ("launching", "network", "heartbeat", ...), a
 * code and an optional message.
 */
public class ObserverData extends ValueObject {

    private final String type;
    private final int code;
    @Nullable
    private final String message;

    private ObserverData(@NonNull ObserverDataBuilder builder) {
        this.type = builder.type;
        this.code = builder.code;
        this.message = builder.message;
    }

    @NonNull
    public String getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    public static class ObserverDataBuilder {
        private final String type;
        private int code;
        @Nullable
        private String message;

        public ObserverDataBuilder(@NonNull String type) {
            this.type = type;
        }

        public ObserverDataBuilder setCode(int code) {
            this.code = code;
            return this;
        }

        public ObserverDataBuilder setMessage(@Nullable String message) {
            this.message = message;
            return this;
        }

        public ObserverData build() {
            return new ObserverData(this);
        }
    }
}
