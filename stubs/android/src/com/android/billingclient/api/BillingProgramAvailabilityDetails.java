// Stand-in for Google Play Billing's BillingProgramAvailabilityDetails (not served on Maven Central).
package com.android.billingclient.api;

public final class BillingProgramAvailabilityDetails {
    private final int billingProgram;
    private final boolean available;

    BillingProgramAvailabilityDetails(int billingProgram, boolean available) {
        this.billingProgram = billingProgram;
        this.available = available;
    }

    public int getBillingProgram() {
        return billingProgram;
    }

    public boolean isAvailable() {
        return available;
    }
}
