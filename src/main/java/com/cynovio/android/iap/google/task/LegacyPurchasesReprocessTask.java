/*
 * Replays purchases kept in a local legacy store through the normal purchase processing and
 * returns one result per stored entry, in the order the store loaded them. Each entry is processed
 * with no transaction info, so processPurchase resolves it from the purchase itself. A failure is
 * caught and recorded rather than thrown, so one bad entry does not stop the rest. An entry is
 * removed from the store only when processing succeeded or failed with code 8, so any other
 * failure leaves it to be tried on a later run.
 */
package com.cynovio.android.iap.google.task;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.b0;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLogger;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapPurchaseException;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.google.GoogleIapApi;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.legacy.LegacyPurchaseStore;
import com.cynovio.android.iap.google.logging.PurchaseLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * A task to reprocess legacy purchases.
 */
class LegacyPurchasesReprocessTask extends PurchaseProcessingTask<List<IapPurchaseException>> {
    @NonNull
    private final Context context;

    LegacyPurchasesReprocessTask(@NonNull GoogleIapApi api, @NonNull String requestName,
                                 @Nullable IapAccount account) {
        super(api, requestName, account);
        // The context is taken from the api once and later used to open the legacy store.
        this.context = api.getContext();
    }

    @VisibleForTesting
    LegacyPurchasesReprocessTask(@NonNull GoogleIapApi api, @NonNull String requestName,
                                 @Nullable IapAccount account, @NonNull PurchaseLogger logger) {
        super(api, requestName, account, logger);
        this.context = api.getContext();
    }

    @NonNull
    @Override
    @WorkerThread
    public List<IapPurchaseException> call() throws IapException {
        IapLogger.logVerbose("GoogleIapTask", "Execute the legacy purchases reprocessing task.");

        LegacyPurchaseStore purchaseStore = new LegacyPurchaseStore(context);
        // A null result is treated like an empty store: the loop is skipped and an empty list is
        // returned.
        List<LegacyPurchaseStore.Entry> entries = purchaseStore.loadPurchases();

        IapLogger.logVerbose("GoogleIapTask", (entries != null ? entries.size() : 0)
                + " legacy purchases exist.");

        List<IapPurchaseException> purchaseResults = new ArrayList<>();
        if (entries != null) {
            if (!entries.isEmpty()) {
                // The reprocess message is logged only when at least one entry exists.
                logMessage("REPROCESS_LEGACY_PURCHASES", "Reprocess legacy purchases(" + entries.size() + " purchases).");
            }
            for (LegacyPurchaseStore.Entry entry : entries) {
                b0 purchase = entry.getPurchase();
                IapLogger.logVerbose("GoogleIapTask", "Legacy purchase: " + purchase);
                IapPurchaseException result;
                try {
                    IapPurchase iapPurchase = processPurchase(purchase, null);
                    result = new IapPurchaseException(IapResult.success(), iapPurchase);
                } catch (IapException e) {
                    IapLogger.logInfo("GoogleIapTask", "Failed to reprocess legacy purchase: " + e);
                    result = new IapPurchaseException(e);
                }

                // Delete the stored purchase if it succeeded or the result code is 8.
                if (result.isSuccess() || result.getCode() == 8) {
                    String purchaseId = entry.getId();
                    IapLogger.logVerbose("GoogleIapTask", "Delete the legacy purchase(" + purchaseId + ") in the database.");
                    logMessage("REPROCESS_LEGACY_PURCHASES", "Delete the legacy purchase(" + purchaseId + ") in the database.");
                    purchaseStore.removePurchase(purchaseId);
                }
                // Every entry adds a result whether it was deleted or not, so the returned list is
                // as long as the loaded entry list.
                purchaseResults.add(result);
            }
        }

        IapLogger.logVerbose("GoogleIapTask", "Legacy purchases reprocessing task finished: " + purchaseResults);
        return purchaseResults;
    }
}
