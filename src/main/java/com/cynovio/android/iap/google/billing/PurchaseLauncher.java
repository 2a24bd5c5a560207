/*
 * Serves as the connection callback for launchBillingFlow. If the connection fails or the client
 * is gone, it reports that result as a purchase update with no purchases. Otherwise it posts a
 * LaunchRunnable to the main thread to open the purchase screen, and the outcome later arrives
 * through onPurchasesUpdated.
 */
package com.cynovio.android.iap.google.billing;

import android.app.Activity;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.cynovio.android.util.TaskExecutor;

class PurchaseLauncher implements GoogleBillingClient.ServiceCallback {

    final GoogleBillingClient client;
    final Activity activity;
    final BillingFlowParams params;

    PurchaseLauncher(GoogleBillingClient client, Activity activity, BillingFlowParams params) {
        this.client = client;
        this.activity = activity;
        this.params = params;
    }

    @AnyThread
    @Override
    public void onResult(@NonNull BillingResult result) {
        if (BillingResults.isFailure(result)) {
            client.dispatchPurchasesUpdated(result, null);
            return;
        }

        if (client.billingClient == null) {
            client.dispatchPurchasesUpdated(BillingResponses.NULL_CLIENT, null);
            return;
        }

        // LaunchRunnable reads client.billingClient again when it runs, not at this point.
        TaskExecutor.runOnMainThread(new LaunchRunnable(this));
    }

}
