/*
 * Starts the purchase screen through the shared library client, using the launcher's activity and
 * params.
 */
package com.cynovio.android.iap.google.billing;

class LaunchRunnable implements Runnable {

    final PurchaseLauncher launcher;

    LaunchRunnable(PurchaseLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        launcher.client.billingClient.launchBillingFlow(launcher.activity, launcher.params);
    }
}
