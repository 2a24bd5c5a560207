// Stand-in for Google Play Billing's BillingProgramReportingDetails (not served on Maven Central):
// the token that reports a transaction made under a billing program.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public final class BillingProgramReportingDetails {
    private final int billingProgram;
    @NonNull
    private final String externalTransactionToken;

    BillingProgramReportingDetails(int billingProgram, @NonNull String externalTransactionToken) {
        this.billingProgram = billingProgram;
        this.externalTransactionToken = externalTransactionToken;
    }

    public int getBillingProgram() {
        return billingProgram;
    }

    @NonNull
    public String getExternalTransactionToken() {
        return externalTransactionToken;
    }
}
