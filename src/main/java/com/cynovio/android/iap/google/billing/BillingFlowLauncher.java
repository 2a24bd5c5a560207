/*
 * Carries one purchase request through connection setup. When the connection result arrives, a
 * failure or a missing library client is reported to the purchases-updated listener. Otherwise the
 * launch is handed to the main thread.
 */
package com.cynovio.android.iap.google.billing;

import android.app.Activity;

import androidx.annotation.BinderThread;
import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;

import com.cynovio.android.util.MainThreadHandler;

class BillingFlowLauncher implements GoogleBillingClientImpl.ConnectionCallback {
    final GoogleBillingClientImpl client;
    final Activity activity;
    final BillingFlowParams params;

    BillingFlowLauncher(GoogleBillingClientImpl client, Activity activity, BillingFlowParams params) {
        this.client = client;
        this.activity = activity;
        this.params = params;
    }

    @BinderThread
    @Override
    public void onResult(@NonNull BillingResult billingResult) {
        if (BillingResultUtils.isFailure(billingResult)) {
            client.notifyPurchasesUpdated(billingResult, null);
            return;
        }

        if (client.billingClient == null) {
            client.notifyPurchasesUpdated(BillingResultConstants.CLIENT_NULL, null);
            return;
        }

        // The launchBillingFlow call itself happens later in LaunchFlowRunnable on the main
        // thread, not on the thread that delivered the connection result.
        MainThreadHandler.post(new LaunchFlowRunnable(this));
    }
}
