package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import com.cynovio.android.util.Preconditions;

/**
 * The type Activation request.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class ActivationRequest {
    /**
     * Creates a new {@link Builder} instance.
     *
     * @return a new {@link Builder} instance.
     */
    public static Builder newBuilder() {
        // Each call returns a fresh builder with the flag unset.
        return new Builder();
    }

    private final boolean activated;
    @Nullable
    private final Map<String, String> extras;

    private ActivationRequest(boolean activated, @Nullable Map<String, String> extras) {
        this.activated = activated;
        this.extras = extras;
    }

    /**
     * Gets whether activated.
     *
     * @return the activated
     */
    public boolean isActivated() {
        return activated;
    }

    /**
     * Gets Additional field key and value.
     *
     * @return the extras
     */
    @Nullable
    public Map<String, String> getExtras() {
        return extras;
    }

    /**
     * The type Builder.
     */
    public static class Builder {
        /**
         * This is a boxed Boolean so that a builder whose setActivated was never called is
         * rejected in build(), rather than defaulting to false.
         */
        @Nullable
        private Boolean activated;
        @Nullable
        private Map<String, String> extras;

        /**
         * Build activation request.
         *
         * @return the activation request
         */
        public ActivationRequest build() {
            // This check must come before activated is unboxed into the constructor's boolean
            // parameter.
            Preconditions.checkNotNull(activated, "Activated cannot be null.");
            return new ActivationRequest(activated, extras);
        }

        /**
         * Sets the activated flag.
         *
         * @param activated the activated flag
         * @return the builder
         */
        public Builder setActivated(@NonNull Boolean activated) {
            // Passing null here clears any earlier value, leaving the flag unset again for
            // build().
            this.activated = activated;
            return this;
        }

        /**
         * Sets Additional field key and value.
         *
         * @param extras the extras
         * @return the builder
         */
        public Builder setExtras(@Nullable Map<String, String> extras) {
            this.extras = extras;
            return this;
        }
    }
}
