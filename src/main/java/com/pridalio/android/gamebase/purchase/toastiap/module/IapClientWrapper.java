package com.pridalio.android.gamebase.purchase.toastiap.module;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.f1;

import com.cynovio.android.iap.k_2;
import com.cynovio.android.iap.n_2;
import com.cynovio.android.iap.s_2;

/**
 * Each method forwards its arguments unchanged to the wrapped client. The methods are
 * package-private, so only classes in this package can call them.
 */
public class IapClientWrapper {
    s_2 iapClient;
    /**
     * The client is stored as given, with no null check, and every method relies on it.
     */
    public IapClientWrapper( s_2 iapClient) {
        this.iapClient = iapClient;
    }

    @f1
    void dispose() {
        iapClient.dispose();
    }

    void queryProductDetails(Activity activity, @NonNull k_2 flowParams) {
        iapClient.f(activity, flowParams);
    }

    void requestPurchase(Activity activity, @NonNull n_2 queryParams, @NonNull s_2.b listener) {
        iapClient.h(activity, queryParams, listener);
    }

    void setListener(Activity activity, @NonNull s_2.a listener) {
        iapClient.b(activity, listener);
    }

    void restorePurchases(Activity activity, boolean includeServerPolicy, @NonNull s_2.e listener) {
        iapClient.g(activity, includeServerPolicy, listener);
    }

    @f1
    void addPurchaseListener(@NonNull s_2.d listener) {
        iapClient.e(listener);
    }

    void setUserId(@Nullable String userId) {
        iapClient.setUserId(userId);
    }

    void requestSubscription(Activity activity, @NonNull n_2 flowParams, @NonNull s_2.b listener) {
        iapClient.i(activity, flowParams, listener);
    }

}
