// Stand-in for Google Play Billing's BillingProgramAvailabilityListener (not served on Maven Central).
package com.android.billingclient.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface BillingProgramAvailabilityListener {
    void onBillingProgramAvailabilityResponse(@NonNull BillingResult billingResult,
                                              @Nullable BillingProgramAvailabilityDetails details);
}
