// Stand-in for Google Play Billing's BillingProgramReportingDetailsListener (not served on Maven Central).
package com.android.billingclient.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface BillingProgramReportingDetailsListener {
    void onCreateBillingProgramReportingDetailsResponse(@NonNull BillingResult billingResult,
                                                        @Nullable BillingProgramReportingDetails details);
}
