/*
 * Returns the user's activated purchases as the server reports them. Before that, it processes any
 * subscription purchases the store holds that the server list does not yet cover. Store purchases
 * are matched to server purchases by product id alone. Unmatched ones are processed one by one
 * with failures ignored, and the server list is fetched again only if there were any. The
 * includeArchived flag is passed to both server queries.
 */
package com.cynovio.android.iap.google.task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.b0;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLogger;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.google.GoogleIapApi;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.logging.LogParams;
import com.cynovio.android.iap.google.logging.PurchaseLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * The handler that processes queryActivatedPurchases API task.
 */
class QueryActivatedPurchasesTask extends ReprocessPurchaseTask<List<IapPurchase>> {
    private final boolean includeArchived;

    QueryActivatedPurchasesTask(@NonNull GoogleIapApi api, @Nullable IapAccount iapAccount, boolean includeArchived) {
        super(api, "QUERY_ACTIVATED_PURCHASES", iapAccount);
        this.includeArchived = includeArchived;
    }

    @VisibleForTesting
    QueryActivatedPurchasesTask(@NonNull GoogleIapApi api, @Nullable IapAccount iapAccount, boolean includeArchived,
                                @NonNull PurchaseLogger logger) {
        super(api, "QUERY_ACTIVATED_PURCHASES", iapAccount, logger);
        this.includeArchived = includeArchived;
    }

    /**
     * Filter the only in-storePurchases that doesn't exist in the purchase-processedPurchases.
     *
     * @param purchases The purchase list received from a store.
     * @param processedPurchases The purchase list that have been processed at the server side.
     */
    @NonNull
    @VisibleForTesting
    List<b0> filterNewPurchases(@NonNull List<b0> purchases, @NonNull List<IapPurchase> processedPurchases) {
        List<b0> nonProcessedStorePurchaseList = new ArrayList<>();
        for (b0 purchase : purchases) {
            // A store purchase counts as known when any processed purchase has the same product
            // id, whatever its other fields. For example, store purchases for products A and B
            // against a server list holding A return only B. With an empty processed list, every
            // store purchase is returned.
            boolean isExists = false;
            for (IapPurchase processedPurchase : processedPurchases) {
                String productId = findProductId(purchase);
                if (processedPurchase.getProductId().equals(productId)) {
                    isExists = true;
                    break;
                }
            }

            if (!isExists) {
                nonProcessedStorePurchaseList.add(purchase);
            }
        }
        return nonProcessedStorePurchaseList;
    }

    @NonNull
    @Override
    @WorkerThread
    public List<IapPurchase> call() throws IapException {
        IapLogger.logVerbose("GoogleIapTask", "Execute the activated purchase query task.");

        // Check the user.
        checkUserId();

        // Query subscription purchases and process the new ones. (Failures are ignored.)
        List<b0> subscriptionPurchases = queryPurchases("subs");
        List<IapPurchase> processedPurchases = queryActivatedPurchases(includeArchived);
        List<b0> newPurchases = filterNewPurchases(subscriptionPurchases, processedPurchases);
        for (b0 purchase : newPurchases) {
            try {
                // Each purchase is processed with a null transaction so that processPurchase
                // resolves its own. A failure is swallowed so the other purchases still run and
                // the refresh below still happens.
                processPurchase(purchase, null);
            } catch (IapException ignored) {
            }
        }

        // If new purchases were processed, query the activated purchases again.
        if (!newPurchases.isEmpty()) {
            // The refresh runs even if every processing attempt failed, since only whether the new
            // list was non-empty is checked.
            processedPurchases = queryActivatedPurchases(includeArchived);
        }

        IapLogger.logVerbose("GoogleIapTask", "Activated purchases query was successful: " + processedPurchases);

        // Success is recorded to the purchase logger only for a non-empty result; an empty list is
        // still returned.
        if (!processedPurchases.isEmpty()) {
            LogParams logParams = LogParams.builder().purchases(processedPurchases).build();
            logSuccess("QUERY_ACTIVATED_PURCHASES",
                    "Activated purchases query was successful(" + processedPurchases.size() + " purchases).",
                    logParams);
        }

        return processedPurchases;
    }
}
