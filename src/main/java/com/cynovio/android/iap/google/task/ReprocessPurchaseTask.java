/*
 * Extends PurchaseProcessingTask with a way to reprocess the store's existing purchase of one
 * product. It queries purchases of the given type, picks the first whose product id matches, and
 * runs it through processPurchase between the start and end log calls.
 */
package com.cynovio.android.iap.google.task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.b0;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.google.GoogleIapApi;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.logging.PurchaseLogger;

import java.util.List;

/**
 * A PurchaseTask handler that provides purchase reprocessing API.
 */
abstract class ReprocessPurchaseTask<T> extends PurchaseProcessingTask<T> {
    ReprocessPurchaseTask(@NonNull GoogleIapApi api, @NonNull String requestName, @Nullable IapAccount iapAccount) {
        super(api, requestName, iapAccount);
    }

    @VisibleForTesting
    ReprocessPurchaseTask(@NonNull GoogleIapApi api, @NonNull String requestName, @Nullable IapAccount iapAccount,
                          @NonNull PurchaseLogger logger) {
        super(api, requestName, iapAccount, logger);
    }

    @WorkerThread
    @Nullable
    IapPurchase reprocessPurchaseByType(@NonNull String skuType,
                                                      @NonNull String expectedProductId) throws IapException {
        // Query purchases and reprocess it.
        List<b0> purchases = queryPurchases(skuType);
        // Only the first match is reprocessed and returned; null means no purchase of that product
        // exists for the type. If processPurchase throws, logReprocessEnd is skipped and the
        // exception reaches the caller, where LaunchPurchaseFlowTask decides whether to ignore it.
        for (b0 purchase : purchases) {
            String productId = findProductId(purchase);
            if (expectedProductId.equals(productId)) {
                logMessage("REPROCESS_PURCHASE", "Reprocess purchases(productType: " + skuType + ").");
                logReprocessStart(purchase);
                IapPurchase iapPurchase = processPurchase(purchase, null);
                logReprocessEnd(purchase);
                return iapPurchase;
            }
        }
        return null;
    }
}
