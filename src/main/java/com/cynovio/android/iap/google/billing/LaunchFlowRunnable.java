/*
 * Runs on the main thread to open the Play purchase screen for a BillingFlowLauncher. Only a
 * failed launch result is forwarded to the purchases-updated listener; purchase outcomes arrive
 * through onPurchasesUpdated.
 */
package com.cynovio.android.iap.google.billing;

import com.android.billingclient.api.BillingResult;

import com.cynovio.android.iap.IapLog;

class LaunchFlowRunnable implements Runnable {
    final BillingFlowLauncher launcher;

    LaunchFlowRunnable(BillingFlowLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        BillingResult result = launcher.client.billingClient.launchBillingFlow(launcher.activity, launcher.params);
        IapLog.logVerbose("GoogleBillingClientImpl", "launchBillingFlow result: " + result.getResponseCode() + ", debugMessage: " + result.getDebugMessage());
        if (BillingResultUtils.isFailure(result)) {
            launcher.client.notifyPurchasesUpdated(result, null);
        }
    }
}
