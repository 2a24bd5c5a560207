/*
 * Returns the user's subscription statuses from a single query, after checking the user id, with
 * the includeArchived flag passed through. It extends GoogleIapTask directly and does no store
 * reprocessing, so it reports only what querySubscriptionsStatus returns. The test constructor
 * takes the logger before the flag, the reverse of the sibling query tasks.
 */
package com.cynovio.android.iap.google.task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLogger;
import com.cynovio.android.iap.SubscriptionStatus;
import com.cynovio.android.iap.google.GoogleIapApi;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.logging.LogParams;
import com.cynovio.android.iap.google.logging.PurchaseLogger;

import java.util.List;

/**
 * The handler that processes querySubscriptionsStatus API task.
 */
class QuerySubscriptionsStatusTask extends GoogleIapTask<List<SubscriptionStatus>> {
    private final boolean includeArchived;

    QuerySubscriptionsStatusTask(@NonNull GoogleIapApi api, @Nullable IapAccount iapAccount, boolean includeArchived) {
        super(api, "QUERY_SUBSCRIPTIONS_STATUS", iapAccount);
        this.includeArchived = includeArchived;
    }

    @VisibleForTesting
    QuerySubscriptionsStatusTask(@NonNull GoogleIapApi api, @Nullable IapAccount iapAccount, @NonNull PurchaseLogger logger,
                                 boolean includeArchived) {
        super(api, "QUERY_SUBSCRIPTIONS_STATUS", iapAccount, logger);
        this.includeArchived = includeArchived;
    }

    @NonNull
    @Override
    @WorkerThread
    public List<SubscriptionStatus> call() throws IapException {
        IapLogger.logVerbose("GoogleIapTask", "Execute the subscriptions status query task.");

        // Check the user.
        checkUserId();

        // Query the subscriptions status.
        List<SubscriptionStatus> subscriptionsStatus = querySubscriptionsStatus(includeArchived);

        IapLogger.logVerbose("GoogleIapTask", "Subscriptions status query was successful: " + subscriptionsStatus);

        // Only a non-empty result is recorded to the purchase logger. The message counts the
        // status entries as purchases.
        if (!subscriptionsStatus.isEmpty()) {
            LogParams logParams = LogParams.builder().subscriptionsStatus(subscriptionsStatus).build();
            logSuccess("QUERY_SUBSCRIPTIONS_STATUS",
                    "Subscriptions status query was successful(" + subscriptionsStatus.size() + " purchases).",
                    logParams);
        }

        return subscriptionsStatus;
    }
}
