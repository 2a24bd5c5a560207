/*
 * Runs billing setup for the given account on a worker thread by passing the listener to
 * setupBilling, and returns no value.
 */
package com.cynovio.android.iap.google.task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.cynovio.android.util.Preconditions;
import com.cynovio.android.iap.IapClient2;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.google.GoogleIapApi;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.logging.PurchaseLogger;

/**
 * IAP 초기화 작업
 */
class SetupTask extends GoogleIapTask<Void> {
    /**
     * Passed unchanged to setupBilling. Both constructors require it.
     */
    @NonNull
    private final IapClient2.ResultListener listener;

    SetupTask(@NonNull final GoogleIapApi googleIapApi, @Nullable final IapAccount upcomingAccount,
              @NonNull final IapClient2.ResultListener listener) {
        super(googleIapApi, "SETUP", upcomingAccount);
        this.listener = listener;
    }

    @VisibleForTesting
    SetupTask(@NonNull final GoogleIapApi googleIapApi, @Nullable final IapAccount upcomingAccount,
              @NonNull final PurchaseLogger logger, @NonNull final IapClient2.ResultListener listener) {
        super(googleIapApi, "SETUP", upcomingAccount, logger);
        this.listener = listener;
    }

    @NonNull
    @Override
    public Void call() throws IapException {
        // The thread check comes before setupBilling, so the call is made only after the check has
        // run.
        Preconditions.checkNotMainThread();

        setupBilling(listener);
        return null;
    }
}
