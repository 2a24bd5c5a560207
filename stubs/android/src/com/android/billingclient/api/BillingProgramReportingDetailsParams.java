// Stand-in for Google Play Billing's BillingProgramReportingDetailsParams (not served on Maven Central).
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public final class BillingProgramReportingDetailsParams {
    private final int billingProgram;

    private BillingProgramReportingDetailsParams(int billingProgram) {
        this.billingProgram = billingProgram;
    }

    public int getBillingProgram() {
        return billingProgram;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private int billingProgram;

        private Builder() {
        }

        @NonNull
        public Builder setBillingProgram(int billingProgram) {
            this.billingProgram = billingProgram;
            return this;
        }

        @NonNull
        public BillingProgramReportingDetailsParams build() {
            return new BillingProgramReportingDetailsParams(billingProgram);
        }
    }
}
