/*
 * Runs the login request by querying the store's purchases and reprocessing them through the
 * PurchaseReprocessTask base, then returns null. Any IapException from that step ends the task.
 * The second constructor lets tests supply their own purchase logger.
 */
package com.cynovio.android.iap.google.task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLogger;
import com.cynovio.android.iap.google.GoogleIapApi;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.logging.PurchaseLogger;

/**
 * The login handler.
 */
class LoginTask extends PurchaseReprocessTask<Void> {
    /**
     * The constructor.
     *
     * @param api       The GoogleIapApi object.
     * @param iapAccount The user information.
     */
    LoginTask(@NonNull GoogleIapApi api, @Nullable IapAccount iapAccount) {
        super(api, "LOGIN", iapAccount);
    }

    @VisibleForTesting
    LoginTask(@NonNull GoogleIapApi api, @Nullable IapAccount iapAccount, @NonNull PurchaseLogger logger) {
        super(api, "LOGIN", iapAccount, logger);
    }

    @NonNull
    @Override
    @WorkerThread
    public Void call() throws IapException {
        IapLogger.logVerbose("GoogleIapTask", "Execute the login task.");

        // Query and reprocess purchases.
        queryAndReprocessPurchases();
        // The Void result is always null; finishing without an exception is the success signal.
        return null;
    }
}
