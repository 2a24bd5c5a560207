/*
 * Checks that initialization has happened and then starts the billing connection in the base task,
 * passing along the stored callback. call() returns null because the task produces no value.
 */
package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.cynovio.android.iap.PurchaseUpdates;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.audit.AuditLogger;

import com.cynovio.android.util.Preconditions;

/**
 * 인앱 결제 {@link BillingClient} 를 설정하는 태스크.
 */
class SetupTask extends GoogleIapBaseTask<Void> {
    /**
     * The callback is handed unchanged to startBillingConnection each time call() runs.
     */
    @NonNull
    private final PurchaseUpdates.ResultCallback callback;

    SetupTask(@NonNull GoogleIapClient client,
              @Nullable IapAccount account,
              @NonNull PurchaseUpdates.ResultCallback callback) {
        super(client, "SETUP", account);
        this.callback = callback;
    }

    @VisibleForTesting
    SetupTask(@NonNull GoogleIapClient client,
              @Nullable IapAccount account,
              @NonNull AuditLogger auditLogger,
              @NonNull PurchaseUpdates.ResultCallback callback) {
        super(client, "SETUP", account, auditLogger);
        this.callback = callback;
    }

    @NonNull
    @Override
    public Void call() throws IapException {
        // An uninitialized state fails here, before any connection is attempted.
        Preconditions.checkInitialized();

        startBillingConnection(callback);

        return null;
    }
}
