/*
 * Reprocesses the user's "inapp" purchases and then returns the consumable purchases lookup, with
 * forceRefresh passed through to that lookup. A non-empty result is also written as an audit event
 * that records its size.
 */
package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.audit.AuditEvent;
import com.cynovio.android.iap.google.audit.AuditLogger;

import java.util.List;

class QueryConsumablePurchasesTask extends ReprocessPurchasesTask<List<IapPurchase>> {
    private final boolean forceRefresh;

    QueryConsumablePurchasesTask(@NonNull GoogleIapClient googleClient, @Nullable IapAccount user, boolean forceRefresh) {
        super(googleClient, "QUERY_CONSUMABLE_PURCHASES", user);
        this.forceRefresh = forceRefresh;
    }

    @VisibleForTesting
    QueryConsumablePurchasesTask(@NonNull GoogleIapClient googleClient, @Nullable IapAccount user, boolean forceRefresh, @NonNull AuditLogger auditLogger) {
        super(googleClient, "QUERY_CONSUMABLE_PURCHASES", user, auditLogger);
        this.forceRefresh = forceRefresh;
    }

    @Override
    @NonNull
    @WorkerThread
    public List<IapPurchase> call() throws IapException {
        IapLog.logVerbose("GoogleIapTask", "Execute the consumable purchases query task.");

        ensureUserId();

        // Runs before the query so that purchases processed here can show up in the returned list.
        reprocessPurchases("inapp");

        List<IapPurchase> consumablePurchases = queryConsumablePurchases(forceRefresh);

        IapLog.logVerbose("GoogleIapTask", "Consumable purchases query was successful: " + consumablePurchases);

        // An empty list writes no audit event, though it is still returned.
        if (!consumablePurchases.isEmpty()) {
            AuditEvent auditEvent = AuditEvent.builder()
                    .setPurchaseItems(consumablePurchases)
                    .build();

            logAuditEvent("QUERY_CONSUMABLE_PURCHASES", "Consumable purchases query was successful(" + consumablePurchases.size() + " purchases).", auditEvent);
        }
        return consumablePurchases;
    }
}
