// Stand-in for Google Play Billing's EnableBillingProgramParams (not served on Maven Central): the
// billing program a client is built with, and the listener told when a user picks developer
// billing.
package com.android.billingclient.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class EnableBillingProgramParams {
    private final int billingProgram;
    @Nullable
    private final DeveloperProvidedBillingListener developerProvidedBillingListener;

    private EnableBillingProgramParams(int billingProgram,
                                       @Nullable DeveloperProvidedBillingListener listener) {
        this.billingProgram = billingProgram;
        this.developerProvidedBillingListener = listener;
    }

    public int getBillingProgram() {
        return billingProgram;
    }

    @Nullable
    public DeveloperProvidedBillingListener getDeveloperProvidedBillingListener() {
        return developerProvidedBillingListener;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private int billingProgram;
        @Nullable
        private DeveloperProvidedBillingListener developerProvidedBillingListener;

        private Builder() {
        }

        @NonNull
        public Builder setBillingProgram(int billingProgram) {
            this.billingProgram = billingProgram;
            return this;
        }

        @NonNull
        public Builder setDeveloperProvidedBillingListener(@NonNull DeveloperProvidedBillingListener listener) {
            this.developerProvidedBillingListener = listener;
            return this;
        }

        @NonNull
        public EnableBillingProgramParams build() {
            return new EnableBillingProgramParams(billingProgram, developerProvidedBillingListener);
        }
    }
}
