/*
 * Reprocesses every purchase queried for a product type and collects one IapResultException per
 * purchase. For in-app products it also runs the legacy purchase task and appends that task's
 * results. reprocessAllPurchases does this for INAPP and then SUBS and joins the lists, so in-app
 * and legacy entries come before subscription entries. A failure for one purchase becomes an entry
 * in the list instead of ending the run.
 */
package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapResultException;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.audit.AuditLogger;

import java.util.ArrayList;
import java.util.List;

abstract class ReprocessPurchasesTask<T> extends PurchaseProcessingTask<T> {
    ReprocessPurchasesTask(@NonNull GoogleIapClient client,
                           @NonNull String taskName,
                           @Nullable IapAccount account) {
        super(client, taskName, account);
    }

    @VisibleForTesting
    ReprocessPurchasesTask(@NonNull GoogleIapClient client,
                           @NonNull String taskName,
                           @Nullable IapAccount account,
                           @NonNull AuditLogger auditLogger) {
        super(client, taskName, account, auditLogger);
    }

    /**
     * An IapException for one product type drops that type's results and moves on. For example, if
     * reprocessPurchases throws for SUBS, the returned list holds only the INAPP and legacy
     * entries.
     */
    @NonNull
    @WorkerThread
    List<IapResultException> reprocessAllPurchases() {
        List<IapResultException> resultExceptions = new ArrayList<>();

        for (String productType : new String[]{BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS}) {
            try {
                List<IapResultException> exceptions = reprocessPurchases(productType);
                resultExceptions.addAll(exceptions);
            } catch (IapException ignored) {
            }
        }

        return resultExceptions;
    }

    @NonNull
    @WorkerThread
    List<IapResultException> reprocessPurchases(@NonNull @BillingClient.ProductType String productType) throws IapException {
        List<Purchase> purchases = queryPurchases(productType);
        // The audit event is logged only when the query returned at least one purchase.
        if (!purchases.isEmpty()) {
            logEvent("REPROCESS_PURCHASES", "Reprocess purchases(productType: " + productType + ", " + purchases.size() + " purchases).");
        }

        //noinspection UnusedAssignment
        IapResultException resultException = null;

        List<IapResultException> resultExceptions = new ArrayList<>();
        for (Purchase purchase : purchases) {
            IapLog.logVerbose("GoogleIapTask", "Purchase: " + purchase);

            // reportReprocessEnd runs only after processPurchase succeeds, so a failed purchase
            // reports a start with no end.
            try {
                reportReprocessStart(purchase);

                IapPurchase iapPurchase = processPurchase(purchase, null);
                resultException = new IapResultException(IapResult.success(), iapPurchase);

                reportReprocessEnd(purchase);
            } catch (IapException e) {
                IapLog.logInfo("GoogleIapTask", "Failed to reprocess purchase: " + e);
                resultException = new IapResultException(e);
            }

            resultExceptions.add(resultException);
        }

        // The legacy task runs only during the INAPP pass, so reprocessAllPurchases runs it once.
        // If that task throws, a single failure entry stands in for all of its results.
        if (BillingClient.ProductType.INAPP.equals(productType)) {
            try {
                List<IapResultException> exceptions = createLegacyPurchasesTaskFactory()
                        .createTask()
                        .call();
                resultExceptions.addAll(exceptions);
            } catch (IapException e) {
                IapLog.logInfo("GoogleIapTask", "Failed to reprocess purchase: " + e);
                resultException = new IapResultException(e);

                resultExceptions.add(resultException);
            }
        }

        return resultExceptions;
    }
}
