// Stand-in for Google Play Billing's ProductDetailsResponseListener (not served on Maven Central).
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                  @NonNull QueryProductDetailsResult productDetailsResult);
}
