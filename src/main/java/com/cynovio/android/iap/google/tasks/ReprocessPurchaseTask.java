/*
 * Finds the first purchase of a given product type whose product id matches, and runs it through
 * purchase processing between a reprocess-start report and a reprocess-end report. The class is
 * abstract and leaves the task result type to subclasses.
 */
package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.audit.AuditLogger;

abstract class ReprocessPurchaseTask<T> extends PurchaseProcessingTask<T> {
    ReprocessPurchaseTask(@NonNull GoogleIapClient client,
                          @NonNull String taskName,
                          @Nullable IapAccount account) {
        super(client, taskName, account);
    }

    @VisibleForTesting
    ReprocessPurchaseTask(@NonNull GoogleIapClient client,
                          @NonNull String taskName,
                          @Nullable IapAccount account,
                          @NonNull AuditLogger auditLogger) {
        super(client, taskName, account, auditLogger);
    }

    /**
     * Returns the processed purchase for the first match only, or null when no queried purchase
     * has that product id. An IapException from querying or processing propagates; if
     * processPurchase throws, reportReprocessEnd is not called.
     */
    @Nullable
    @WorkerThread
    IapPurchase reprocessPurchase(@NonNull @BillingClient.ProductType String productType,
                                  @NonNull String productId) throws IapException {
        for (Purchase purchase : queryPurchases(productType)) {
            if (!productId.equals(findProductId(purchase))) {
                continue;
            }

            // The audit event is logged only once a match is found, so a product type with no
            // matching purchase logs nothing.
            logEvent("REPROCESS_PURCHASE", "Reprocess purchases(productType: " + productType + ").");

            reportReprocessStart(purchase);

            IapPurchase iapPurchase = processPurchase(purchase, null);

            reportReprocessEnd(purchase);

            return iapPurchase;
        }

        return null;
    }
}
