// Stand-in for Google Play Billing's DeveloperProvidedBillingListener (not served on Maven Central).
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface DeveloperProvidedBillingListener {
    void onUserSelectedDeveloperBilling(@NonNull DeveloperProvidedBillingDetails details);
}
