/*
 * Builds the store page where a user manages a subscription, choosing the URL format from the
 * store code.
 */
package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

class SubscriptionUrls {
    @NonNull
    private static String onestoreSubscriptionUrl(@NonNull String packageName) {
        // Only the package name goes into this URL, so productId has no effect for this store.
        return "onestore://common/subscription/payment/" + packageName;
    }

    @NonNull
    private static String googleSubscriptionUrl(@NonNull String packageName,
                                                @NonNull String productId) {
        // Example: package com.example.app with product premium gives
        // ...subscriptions?sku=premium&package=com.example.app.
        return "https://play.google.com/store/account/subscriptions?sku=" + productId + "&package=" + packageName;
    }

    @Nullable
    static String getSubscriptionManagementUrl(@NonNull String packageName,
                                               @NonNull String storeCode,
                                               @NonNull String productId) {
        // Stays null for any store code other than "ONESTORE" and "GG", so callers must handle a
        // null result.
        String url = null;
        switch (storeCode) {
            case "ONESTORE":
                url = onestoreSubscriptionUrl(packageName);
                break;
            case "GG":
                url = googleSubscriptionUrl(packageName, productId);
                break;
        }
        return url;
    }
}
