/*
 * Holds one v_2 instance and forwards every call to one of its methods. Activity, parameters and
 * callbacks are passed through unchanged, and nothing is returned of the wrapper's own.
 */
package com.pridalio.android.gamebase.purchase.toastiap.store;

import android.app.Activity;

import androidx.annotation.N_2;
import androidx.annotation.P_2;
import androidx.annotation.h0_2;

import com.cynovio.android.iap.n_2;
import com.cynovio.android.iap.q_2;
import com.cynovio.android.iap.v_2;

public class StoreWrapper {
    /**
     * Set once by the constructor and used by every method. The methods are package-private, so
     * only classes in this package can call through the wrapper.
     */
    v_2 iap;

    public StoreWrapper(v_2 iap) {
        this.iap = iap;
    }

    @h0_2
    void dispose() {
        iap.dispose();
    }

    void launchPurchaseFlow(Activity activity, @N_2 n_2 params) {
        iap.h(activity, params);
    }

    void purchase(Activity activity, @N_2 q_2 params, @N_2 v_2.e_2 callback) {
        iap.l(activity, params, callback);
    }

    void queryPurchases(Activity activity, @N_2 v_2.d_2 callback) {
        iap.b(activity, callback);
    }

    void querySubscriptions(Activity activity, boolean includeExpiredSubscriptions, @N_2 v_2.h_2 callback) {
        iap.i(activity, includeExpiredSubscriptions, callback);
    }

    @h0_2
    void queryPurchaseHistory(@N_2 v_2.g_2 callback) {
        iap.f(callback);
    }

    void setUserId(@P_2 String userId) {
        iap.setUserId(userId);
    }

    /**
     * Takes the same parameter and callback types as purchase, but calls a different method of
     * iap.
     */
    void purchaseSubscription(Activity activity, @N_2 q_2 params, @N_2 v_2.e_2 callback) {
        iap.m(activity, params, callback);
    }

}
