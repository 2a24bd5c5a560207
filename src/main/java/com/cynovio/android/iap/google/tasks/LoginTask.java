/*
 * Reprocesses all of the user's existing purchases when a login task is run, returning nothing and
 * logging under the shared "GoogleIapTask" tag.
 */
package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.audit.AuditLogger;

class LoginTask extends ReprocessPurchasesTask<Void> {
    LoginTask(@NonNull GoogleIapClient googleClient, @Nullable IapAccount user) {
        super(googleClient, "LOGIN", user);
    }

    @VisibleForTesting
    LoginTask(@NonNull GoogleIapClient googleClient, @Nullable IapAccount user, @NonNull AuditLogger auditLogger) {
        super(googleClient, "LOGIN", user, auditLogger);
    }

    @Override
    @NonNull
    @WorkerThread
    public Void call() throws IapException {
        IapLog.logVerbose("GoogleIapTask", "Execute the login task.");

        // Any IapException from reprocessing propagates to the caller of call.
        reprocessAllPurchases();

        return null;
    }
}
