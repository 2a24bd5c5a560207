/*
 * Declares the operations of an in-app purchase client: product, purchase and subscription-status
 * queries, a purchase flow, a user ID that can be read and cleared, and disposal. Each query takes
 * an Activity and answers through a listener that pairs an IapResult with a nullable list, so
 * callers check the result before reading the list.
 */
package com.cynovio.android.iap;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.f1;

import java.util.List;

public interface IapClient2 {
    @f1
    void dispose();

    @f1
    void setResultListener(@NonNull ResultListener listener);

    void queryProductDetails(@NonNull Activity activity, @NonNull IapQueryPurchasesParams queryParams, @NonNull PurchaseListener listener);

    @Deprecated
    void queryPurchaseHistory(@NonNull Activity activity, @NonNull PurchaseListener listener);

    @Deprecated
    void queryActivePurchases(@NonNull Activity activity, @NonNull PurchaseListener listener);

    void queryProducts(@NonNull Activity activity, @NonNull IapQueryPurchasesParams queryParams, @NonNull PurchaseListener listener);

    /**
     * Unlike the queries, takes no listener of its own.
     */
    void purchase(@NonNull Activity activity, @NonNull IapPurchaseFlowParams purchaseFlowParams);

    @Nullable
    String getUserId();

    void setUserId(@Nullable String userId);

    void updatePurchases(@NonNull Activity activity, @NonNull PurchaseUpdateListener listener);

    void querySubscriptionStatus(@NonNull Activity activity, boolean validate, @NonNull SubscriptionStatusListener listener);

    interface ResultListener {
        void onResult(@NonNull IapResult result);
    }

    interface PurchaseListener {
        void onResult(@NonNull IapResult result, @Nullable List<IapPurchase> purchases);
    }

    /**
     * Reports only a list of exceptions, with no IapResult.
     */
    interface ProductDetailsListener {
        void onResult(@NonNull List<IapPurchaseException> errors);
    }

    interface SubscriptionStatusListener {
        void onResult(@NonNull IapResult result, @Nullable List<SubscriptionStatus> purchases);
    }

    interface PurchaseUpdateListener {
        /**
         * Product details and products arrive side by side; either may be null.
         */
        void onResult(@NonNull IapResult result,
                      @Nullable List<IapProductDetails> productDetails,
                      @Nullable List<IapProduct> products);
    }
}
