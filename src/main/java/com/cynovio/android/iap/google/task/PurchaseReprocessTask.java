/*
 * Re-runs success handling for purchases the billing client already holds, outside any purchase
 * flow. queryPurchases walks the "inapp" type, then "subs", and calls reprocessPurchases for each.
 * That method sends every returned purchase through processPurchase with no transaction and
 * records each outcome, success or failure, as an IapPurchaseException. For "inapp" it then runs a
 * legacy reprocess task and appends that task's results.
 */
package com.cynovio.android.iap.google.task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLogger;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapPurchaseException;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.google.GoogleIapApi;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.logging.PurchaseLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 기존 결제 정보를 성공 처리하는 작업
 */
abstract class PurchaseReprocessTask<T> extends PurchaseProcessingTask<T> {
    PurchaseReprocessTask(@NonNull final GoogleIapApi googleIapApi,
                          @NonNull final String taskName, @Nullable final IapAccount upcomingAccount) {
        super(googleIapApi, taskName, upcomingAccount);
    }

    @VisibleForTesting
    PurchaseReprocessTask(@NonNull final GoogleIapApi googleIapApi, @NonNull final String taskName,
                          @Nullable final IapAccount upcomingAccount, @NonNull final PurchaseLogger logger) {
        super(googleIapApi, taskName, upcomingAccount, logger);
    }

    /**
     * Collects outcomes for both product types into one list. The order is fixed: "inapp" results,
     * including legacy ones, come before "subs" results.
     */
    @NonNull
    @WorkerThread
    List<IapPurchaseException> queryPurchases() {
        final List<IapPurchaseException> results = new ArrayList<>();
        List<IapPurchaseException> iapPurchaseExceptions;
        for (final String productType : new String[]{"inapp", "subs"}) {
            // An IapException from one type, such as a failed purchase query, drops that whole
            // type's results without an entry. The other type is still tried, so the list can be
            // partial or empty with no error shown.
            try {
                iapPurchaseExceptions = reprocessPurchases(productType);
                results.addAll(iapPurchaseExceptions);
            } catch (final IapException e) {
                // Ignore
            }
        }
        return results;
    }

    /**
     * A failed purchase query propagates to the caller, but a failure on a single purchase becomes
     * an entry in the list, so one bad purchase does not stop the rest.
     */
    @NonNull
    @WorkerThread
    List<IapPurchaseException> reprocessPurchases(@NonNull final String productType) throws IapException {
        final List<Purchase> purchases = queryPurchases(productType);
        if (!purchases.isEmpty()) {
            logMessage("REPROCESS_PURCHASES", "Reprocess purchases(productType: " + productType + ", " + purchases.size() + " purchases).");
        }
        final List<IapPurchaseException> results = new ArrayList<>();
        IapPurchaseException iapPurchaseException;
        IapPurchase iapPurchase;
        for (final Purchase purchase : purchases) {
            IapLogger.logVerbose("GoogleIapTask", "Purchase: " + purchase);
            try {
                logReprocessStart(purchase);
                // No transaction is passed, since these purchases are taken from the query and not
                // from an ongoing purchase.
                iapPurchase = processPurchase(purchase, null);
                iapPurchaseException = new IapPurchaseException(IapResult.success(), iapPurchase);
                // Only reached on success; if processPurchase throws, only the start of the
                // reprocess is logged.
                logReprocessEnd(purchase);
            } catch (final IapException e) {
                IapLogger.logInfo("GoogleIapTask", "Failed to reprocess purchase: " + e);
                iapPurchaseException = new IapPurchaseException(e);
            }
            results.add(iapPurchaseException);
        }
        // The legacy task runs only for "inapp", after the current purchases. Its failure is
        // caught and added as one failure entry, so results already collected are kept.
        if ("inapp".equals(productType)) {
            try {
                final List<IapPurchaseException> purchaseList =
                        (List<IapPurchaseException>) createReprocessLegacyTask().build().call();
                results.addAll(purchaseList);
            } catch (final IapException e) {
                IapLogger.logInfo("GoogleIapTask", "Failed to reprocess purchase: " + e);
                results.add(new IapPurchaseException(e));
            }
        }
        return results;
    }
}
