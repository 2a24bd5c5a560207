/*
 * Returns the user's activated purchases after first processing any subscription purchase held by
 * the store that is not yet among them. call queries the store's "subs" purchases and the
 * activated list, processes each purchase that has no matching product id, and then asks for the
 * activated list again if any purchase was processed. A non-empty result is also written as an
 * audit event with its count.
 */
package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.audit.AuditEvent;
import com.cynovio.android.iap.google.audit.AuditLogger;

import java.util.ArrayList;
import java.util.List;

class QueryActivatedPurchasesTask extends ReprocessPurchaseTask<List<IapPurchase>> {
    private final boolean forceRefresh;

    QueryActivatedPurchasesTask(@NonNull GoogleIapClient googleClient, @Nullable IapAccount user, boolean forceRefresh) {
        super(googleClient, "QUERY_ACTIVATED_PURCHASES", user);
        this.forceRefresh = forceRefresh;
    }

    @VisibleForTesting
    QueryActivatedPurchasesTask(@NonNull GoogleIapClient googleClient, @Nullable IapAccount user, boolean forceRefresh, @NonNull AuditLogger auditLogger) {
        super(googleClient, "QUERY_ACTIVATED_PURCHASES", user, auditLogger);
        this.forceRefresh = forceRefresh;
    }

    /**
     * Keeps order and duplicates from purchases. Example: purchases for products a, b and c with
     * activated products [b] yields [a, c]; an empty activated list keeps all three purchases.
     */
    @NonNull
    @VisibleForTesting
    List<Purchase> filterUnprocessedPurchases(@NonNull List<Purchase> purchases, @NonNull List<IapPurchase> activatedPurchases) {
        List<Purchase> unprocessedPurchases = new ArrayList<>();
        // Keeps the purchases whose product is not among the activated purchases.
        purchaseLoop:
        for (Purchase purchase : purchases) {
            for (IapPurchase iapPurchase : activatedPurchases) {
                // findProductId is evaluated again for each activated purchase, so it runs once
                // per pair.
                String productId = findProductId(purchase);
                if (iapPurchase.getProductId().equals(productId)) {
                    continue purchaseLoop;
                }
            }

            unprocessedPurchases.add(purchase);
        }
        return unprocessedPurchases;
    }

    @Override
    @NonNull
    @WorkerThread
    public List<IapPurchase> call() throws IapException {
        IapLog.logVerbose("GoogleIapTask", "Execute the activated purchase query task.");

        ensureUserId();

        // Only subscription purchases are checked here; "inapp" purchases are not reprocessed by
        // this task.
        List<Purchase> subsPurchases = queryPurchases("subs");

        List<IapPurchase> activatedPurchases = queryActivatedPurchases(forceRefresh);

        List<Purchase> unprocessedPurchases = filterUnprocessedPurchases(subsPurchases, activatedPurchases);

        for (Purchase purchase : unprocessedPurchases) {
            try {
                processPurchase(purchase, null);
            } catch (IapException e) {
                // A failed purchase does not stop the query.
            }
        }

        // Query again once any purchase has been processed.
        if (!unprocessedPurchases.isEmpty()) {
            activatedPurchases = queryActivatedPurchases(forceRefresh);
        }

        IapLog.logVerbose("GoogleIapTask", "Activated purchases query was successful: " + activatedPurchases);

        // An empty result is still returned but writes no audit event.
        if (!activatedPurchases.isEmpty()) {
            AuditEvent auditEvent = AuditEvent.builder()
                    .setPurchaseItems(activatedPurchases)
                    .build();
            logAuditEvent("QUERY_ACTIVATED_PURCHASES", "Activated purchases query was successful(" + activatedPurchases.size() + " purchases).", auditEvent);
        }

        return activatedPurchases;
    }
}
