/*
 * Contract for a store billing client that sets a user ID, runs setup, queries products and
 * purchases, starts purchase flows, checks subscription statuses and is finally disposed. Results
 * come back through the nested single-method callback interfaces. Most of them pair an IapResult
 * with a nullable payload, so callers check the result before reading the payload. startSetup and
 * dispose are annotated to be called on the main thread.
 */
package com.cynovio.android.iap;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.MainThread;

import java.util.List;

public interface PurchaseUpdates {

    interface PurchaseUpdateListener {

        void onResult(@NonNull IapResult errorCode, @Nullable IapExternalPaymentBillingDetails details);
    }

    interface PurchaseCallback {

        void onResult(@NonNull IapResult errorCode, @Nullable IapExternalPaymentReportingDetails details);
    }

    interface PurchasesCallback {

        void onResult(@NonNull IapResult errorCode, @Nullable List<IapPurchase> details);
    }

    interface SubscriptionStatusCallback {

        void onResult(@NonNull IapResult errorCode, @Nullable List<SubscriptionStatus> statuses);
    }

    interface StatusCallback {

        void onResult(@NonNull IapResult errorCode);
    }

    interface ResultCallback {
        void onResult(@NonNull IapResult errorCode);
    }

    /**
     * Receives only the list of per-product failures, with no overall result.
     */
    interface ProductsCallback {

        void onResult(@NonNull List<IapResultException> purchaseFailures);
    }

    /**
     * Resolved details and unregistered products arrive as two separate nullable lists alongside
     * the result.
     */
    interface ProductDetailsCallback {

        void onResult(@NonNull IapResult errorCode, @Nullable List<IapProductDetails> responseProducts, @Nullable List<IapProduct> unregisteredProducts);
    }


    void setUserId(@Nullable String userId);

    @Nullable
    String getUserId();

    /**
     * The default implementation ignores the listener, so a listener set on an implementation that
     * does not override this never receives a call.
     */
    default void setUpdateListener(@Nullable PurchaseUpdateListener listener) {
    }

    /**
     * Both support checks default to reporting FEATURE_NOT_SUPPORTED synchronously on the calling
     * thread, with a null payload here.
     */
    default void checkSupport(@NonNull PurchaseCallback callback) {
        callback.onResult(IapResults.FEATURE_NOT_SUPPORTED, null);
    }

    default void checkPurchaseSupport(@NonNull StatusCallback callback) {
        callback.onResult(IapResults.FEATURE_NOT_SUPPORTED);
    }

    void purchaseItem(@NonNull Activity activity, @NonNull IapQueryPurchasesParams params, @NonNull PurchasesCallback callback);

    void purchaseSubscriptionItem(@NonNull Activity activity, @NonNull IapQueryPurchasesParams params, @NonNull PurchasesCallback callback);

    void queryProductDetails(@NonNull Activity activity, @NonNull ProductDetailsCallback callback);

    @Deprecated
    void purchase(@NonNull Activity activity, @NonNull PurchasesCallback callback);

    @MainThread
    void startSetup(@NonNull ResultCallback callback);

    void updatePurchases(@NonNull Activity activity, @NonNull IapPurchaseFlowParams params);

    @Deprecated
    void purchaseSubscription(@NonNull Activity activity, @NonNull PurchasesCallback callback);

    void querySubscriptionStatuses(@NonNull Activity activity, boolean verify, @NonNull SubscriptionStatusCallback callback);

    @MainThread
    void dispose();
}
