package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 각 스토어별 구독 관리 URL 빌드
 */
class SubscriptionUrlBuilder {
    @NonNull
    private static String buildOneStoreUrl(@NonNull String packageName) {
        return "onestore://common/subscription/payment/" + packageName;
    }

    @NonNull
    private static String buildGoogleUrl(@NonNull String packageName, @NonNull String productId) {
        return "https://play.google.com/store/account/subscriptions?sku=" + productId + "&package=" + packageName;
    }

    @Nullable
    static String getSubscriptionUrl(@NonNull String packageName, @NonNull String storeCode, @NonNull String productId) {
        // Matching is exact and case-sensitive, unlike in IapServices. "gg" and every other store
        // code return null.
        switch (storeCode) {
            case "ONESTORE": {
                return buildOneStoreUrl(packageName);
            }
            case "GG": {
                return buildGoogleUrl(packageName, productId);
            }
        }

        return null;
    }
}
