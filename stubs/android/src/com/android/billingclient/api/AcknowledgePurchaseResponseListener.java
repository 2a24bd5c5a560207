// Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener (not served on Maven Central).
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult);
}
