/*
 * Returns the user's consumable purchases from the server, after the user check and after
 * reprocessing the store's in-app purchases through the PurchaseReprocessTask base. Reprocessing
 * runs before the query, so purchases it completes are processed before the list is read. The
 * includeArchived flag goes to the server query unchanged.
 */
package com.cynovio.android.iap.google.task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLogger;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.google.GoogleIapApi;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.logging.LogParams;
import com.cynovio.android.iap.google.logging.PurchaseLogger;

import java.util.List;

/**
 * The handler that processes queryConsumablePurchases API task.
 */
class QueryConsumablePurchasesTask extends PurchaseReprocessTask<List<IapPurchase>> {
    private final boolean includeArchived;

    QueryConsumablePurchasesTask(@NonNull GoogleIapApi api, @Nullable IapAccount iapAccount, boolean includeArchived) {
        super(api, "QUERY_CONSUMABLE_PURCHASES", iapAccount);
        this.includeArchived = includeArchived;
    }

    @VisibleForTesting
    QueryConsumablePurchasesTask(@NonNull GoogleIapApi api, @Nullable IapAccount iapAccount, boolean includeArchived,
                                 @NonNull PurchaseLogger logger) {
        super(api, "QUERY_CONSUMABLE_PURCHASES", iapAccount, logger);
        this.includeArchived = includeArchived;
    }

    @NonNull
    @Override
    @WorkerThread
    public List<IapPurchase> call() throws IapException {
        IapLogger.logVerbose("GoogleIapTask", "Execute the consumable purchases query task.");

        // Check the user.
        checkUserId();

        // Query and reprocess in-app purchases.
        reprocessPurchases("inapp");

        // Query the consumable purchases.
        List<IapPurchase> iapPurchases = queryConsumablePurchases(includeArchived);

        IapLogger.logVerbose("GoogleIapTask", "Consumable purchases query was successful: " + iapPurchases);

        // The success record goes to the purchase logger only when at least one purchase came
        // back.
        if (!iapPurchases.isEmpty()) {
            LogParams logParams = LogParams.builder().purchases(iapPurchases).build();
            logSuccess("QUERY_CONSUMABLE_PURCHASES",
                    "Consumable purchases query was successful(" + iapPurchases.size() + " purchases).",
                    logParams);
        }

        return iapPurchases;
    }
}
