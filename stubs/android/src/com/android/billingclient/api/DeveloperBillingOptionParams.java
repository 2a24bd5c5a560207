// Stand-in for Google Play Billing's DeveloperBillingOptionParams (not served on Maven Central):
// the developer billing option (billing program, link and launch mode) offered in a purchase flow.
package com.android.billingclient.api;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class DeveloperBillingOptionParams {
    private final int billingProgram;
    @Nullable
    private final Uri linkUri;
    private final int launchMode;

    private DeveloperBillingOptionParams(int billingProgram, @Nullable Uri linkUri, int launchMode) {
        this.billingProgram = billingProgram;
        this.linkUri = linkUri;
        this.launchMode = launchMode;
    }

    public int getBillingProgram() {
        return billingProgram;
    }

    @Nullable
    public Uri getLinkUri() {
        return linkUri;
    }

    public int getLaunchMode() {
        return launchMode;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private int billingProgram;
        @Nullable
        private Uri linkUri;
        private int launchMode;

        private Builder() {
        }

        @NonNull
        public Builder setBillingProgram(int billingProgram) {
            this.billingProgram = billingProgram;
            return this;
        }

        @NonNull
        public Builder setLinkUri(@NonNull Uri linkUri) {
            this.linkUri = linkUri;
            return this;
        }

        @NonNull
        public Builder setLaunchMode(int launchMode) {
            this.launchMode = launchMode;
            return this;
        }

        @NonNull
        public DeveloperBillingOptionParams build() {
            return new DeveloperBillingOptionParams(billingProgram, linkUri, launchMode);
        }
    }
}
