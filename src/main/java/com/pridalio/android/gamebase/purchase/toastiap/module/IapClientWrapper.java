/*
 * Thin delegate over one PurchaseUpdates client, held in a field set once by the constructor and
 * shared by every method. Each method passes its arguments unchanged to a single client call and
 * returns nothing, so results come back only through the callbacks handed in. Both dispose and the
 * setup call are marked for the main thread.
 */
package com.pridalio.android.gamebase.purchase.toastiap.module;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.MainThread;

import com.cynovio.android.iap.IapPurchaseFlowParams;
import com.cynovio.android.iap.IapQueryPurchasesParams;
import com.cynovio.android.iap.PurchaseUpdates;

public class IapClientWrapper {
    PurchaseUpdates iapClient;
    public IapClientWrapper( PurchaseUpdates iapClient) {
        this.iapClient = iapClient;
    }

    @MainThread
    void dispose() {
        iapClient.dispose();
    }

    /**
     * Hands the purchase-flow params to the client's updatePurchases; no callback is passed, so
     * nothing reports back through this method.
     */
    void queryProductDetails(Activity activity, @NonNull IapPurchaseFlowParams flowParams) {
        iapClient.updatePurchases(activity, flowParams);
    }

    void requestPurchase(Activity activity, @NonNull IapQueryPurchasesParams queryParams, @NonNull PurchaseUpdates.PurchasesCallback listener) {
        iapClient.purchaseItem(activity, queryParams, listener);
    }

    /**
     * Starts the client's product-details query, which reports to the given callback.
     */
    void setListener(Activity activity, @NonNull PurchaseUpdates.ProductDetailsCallback listener) {
        iapClient.queryProductDetails(activity, listener);
    }

    void restorePurchases(Activity activity, boolean includeServerPolicy, @NonNull PurchaseUpdates.SubscriptionStatusCallback listener) {
        iapClient.querySubscriptionStatuses(activity, includeServerPolicy, listener);
    }

    /**
     * Runs the client's setup step and reports its outcome to the callback.
     */
    @MainThread
    void addPurchaseListener(@NonNull PurchaseUpdates.ResultCallback listener) {
        iapClient.startSetup(listener);
    }

    /**
     * Null is allowed and is passed to the client as is.
     */
    void setUserId(@Nullable String userId) {
        iapClient.setUserId(userId);
    }

    void requestSubscription(Activity activity, @NonNull IapQueryPurchasesParams flowParams, @NonNull PurchaseUpdates.PurchasesCallback listener) {
        iapClient.purchaseSubscriptionItem(activity, flowParams, listener);
    }

}
