/*
 * Immutable result holding whether activation is on, plus an optional string map of extras. It can
 * only be created through the nested Builder, because the constructor is private. Callers chain
 * setActivated and, if needed, setExtras, then call build, which checks activated before
 * constructing.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.util.Preconditions;

import java.util.Map;

/**
 * Activation status value object.
 */
public class ActivationStatus {
    private final boolean activated;

    @Nullable
    private final Map<String, String> extras;

    public static Builder builder() {
        return new Builder();
    }

    @Nullable
    public Map<String, String> getExtras() {
        return extras;
    }

    public boolean isActivated() {
        return activated;
    }

    private ActivationStatus(boolean activated, @Nullable Map<String, String> extras) {
        this.activated = activated;
        this.extras = extras;
    }

    /**
     * Holds activated as a Boolean so an unset value stays null and can be told apart from false.
     * Extras stay null unless set, and the map is stored as passed, not copied.
     */
    public static class Builder {
        @Nullable
        private Boolean activated;
        @Nullable
        private Map<String, String> extras;

        public ActivationStatus build() {
            Preconditions.checkNotNull(activated, "Activated cannot be null.");

            return new ActivationStatus(activated, extras);
        }

        public Builder setActivated(@NonNull Boolean activated) {
            this.activated = activated;
            return this;
        }

        public Builder setExtras(@Nullable Map<String, String> extras) {
            this.extras = extras;
            return this;
        }
    }
}
