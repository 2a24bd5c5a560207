/*
 * Handles one purchase update: a result plus an optional list of updated purchases. It turns these
 * into a list of per-purchase outcomes. An error result produces a single entry, and each reserved
 * transaction is logged as either canceled or status-failed, depending on the code. A null list
 * produces a single CONSUME_FAILED entry. Otherwise each non-null purchase is logged by its state
 * and sent to processPurchase with its transaction. Only outcomes for the current user are kept,
 * plus failures that carried a transaction.
 */
package com.cynovio.android.iap.google.task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapLogger;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapPurchaseException;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapResults;
import com.cynovio.android.iap.google.GoogleIapApi;
import com.cynovio.android.iap.google.GoogleIapApi.UpdatedPurchase;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.logging.PurchaseLogger;
import com.cynovio.android.iap.google.transaction.ReservedTransaction;
import com.cynovio.android.iap.google.transaction.Transaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 주문 정보를 수신하여 성공/실패 처리하는 작업
 */
class UpdatePurchasesTask extends PurchaseProcessingTask<List<IapPurchaseException>> {
    /**
     * The status of the update. It decides which branch of call runs before any purchase is looked
     * at.
     */
    @NonNull
    private final IapResult result;
    /**
     * May be null even when result is not an error; call reports that case as a failure.
     */
    @Nullable
    private final List<UpdatedPurchase> updatedPurchases;

    /**
     * Creates the updating purchases task.
     *
     * @param updatedPurchases a list of the updated the purchases
     * @param result           a result
     */
    UpdatePurchasesTask(@NonNull final GoogleIapApi googleIapApi, @Nullable final IapAccount upcomingAccount,
                        @NonNull final IapResult result, @Nullable final List<UpdatedPurchase> updatedPurchases) {
        super(googleIapApi, "UPDATE_PURCHASES", upcomingAccount);
        this.result = result;
        this.updatedPurchases = updatedPurchases;
    }

    @VisibleForTesting
    UpdatePurchasesTask(@NonNull final GoogleIapApi googleIapApi, @Nullable final IapAccount upcomingAccount,
                        @NonNull final PurchaseLogger logger,
                        @NonNull final IapResult result, @Nullable final List<UpdatedPurchase> updatedPurchases) {
        super(googleIapApi, "UPDATE_PURCHASES", upcomingAccount, logger);
        this.result = result;
        this.updatedPurchases = updatedPurchases;
    }

    /**
     * Logs every ReservedTransaction in the list through logPurchasedCanceled, using its payment
     * sequence. Other transaction types and a null list are ignored.
     */
    private void completeReservedTransactions(@Nullable final List<UpdatedPurchase> updatedPurchases1) {
        if (updatedPurchases1 == null) {
            return;
        }
        Transaction transaction;
        for (final UpdatedPurchase updatedPurchase : updatedPurchases1) {
            transaction = updatedPurchase.getTransaction();
            if (transaction instanceof ReservedTransaction) {
                logPurchasedCanceled(((ReservedTransaction) transaction).getPaymentSeq());
            }
        }
    }

    /**
     * Same walk as completeReservedTransactions, but logs through logPurchasedStatusFailure.
     */
    private void cancelReservedTransactions(@Nullable final List<UpdatedPurchase> updatedPurchases1) {
        if (updatedPurchases1 == null) {
            return;
        }
        Transaction transaction;
        for (final UpdatedPurchase updatedPurchase : updatedPurchases1) {
            transaction = updatedPurchase.getTransaction();
            if (transaction instanceof ReservedTransaction) {
                logPurchasedStatusFailure(((ReservedTransaction) transaction).getPaymentSeq());
            }
        }
    }

    @NonNull
    @WorkerThread
    @Override
    public List<IapPurchaseException> call() throws IapException {
        IapLogger.logVerbose("GoogleIapTask", "Execute the purchases updating task.\nresultCode: " + result.getCode()
                + "\nresultMessage: " + result.getMessage() + "\nupdatedPurchases: " + updatedPurchases);

        // A null list counts as 0 purchases in the message, so the same text works on every
        // branch.
        final String message = "Update purchase(code: " + result.getCode() + ", message: "
                + result.getMessage() + ", " + (updatedPurchases != null ? updatedPurchases.size() : 0) + " purchases).";

        final List<IapPurchaseException> results = new ArrayList<>();
        IapPurchaseException iapPurchaseException;
        IapException iapError;
        if (result.isError()) {
            iapError = IapExceptions.fromResult(result);
            logError("UPDATE_PURCHASES", message, iapError);

            // Code 1 sends reserved transactions to the canceled log; any other error code sends
            // them to the status-failure log. Either way, no purchase is processed.
            if (result.getCode() == 1) {
                completeReservedTransactions(updatedPurchases);
            } else {
                cancelReservedTransactions(updatedPurchases);
            }

            // The error result itself becomes the only entry.
            iapPurchaseException = new IapPurchaseException(result);
            results.add(iapPurchaseException);
            return results;
        }
        // Reached only for a non-error result, so a missing list is reported as CONSUME_FAILED and
        // not as the result's own code.
        if (updatedPurchases == null) {
            iapError = IapExceptions.CONSUME_FAILED;
            logError("UPDATE_PURCHASES", message, iapError);

            iapPurchaseException = new IapPurchaseException(iapError);
            results.add(iapPurchaseException);
            return results;
        }
        logMessage("UPDATE_PURCHASES", message);

        Purchase purchase;
        Transaction transaction;
        IapPurchase iapPurchase;
        for (final UpdatedPurchase updatedPurchase : updatedPurchases) {
            IapLogger.logVerbose("GoogleIapTask", "Updated purchase: " + updatedPurchase);
            purchase = updatedPurchase.getPurchase();
            // Entries with no purchase are skipped silently and add nothing to the results.
            if (purchase != null) {
                // The state is checked only to choose a log; purchased, pending and other
                // purchases all go on to processPurchase.
                if (BillingUtils.PurchaseHelper.isPurchased(purchase)) {
                    logPurchaseSuccess(purchase);
                } else if (BillingUtils.PurchaseHelper.isPending(purchase)) {
                    logPurchasePending(purchase);
                } else {
                    logPurchaseFailure(purchase);
                }

                transaction = updatedPurchase.getTransaction();
                try {
                    iapPurchase = processPurchase(purchase, transaction);

                    // A processed purchase for another user is left out of the results, although
                    // processPurchase has already run for it.
                    if (!iapPurchase.getUserId().equals(requireUserId())) {
                        continue;
                    }
                    iapPurchaseException = new IapPurchaseException(IapResults.SUCCESS, iapPurchase);
                    results.add(iapPurchaseException);
                } catch (final IapException e) {
                    IapLogger.logInfo("GoogleIapTask", "Failed to purchase: " + e);
                    // Failures are reported only for updates that carry a transaction. Without
                    // one, the failure is only logged. For example, updates {null purchase,
                    // success for the current user, failure with no transaction} yield a list of
                    // one success.
                    if (transaction != null) {
                        iapPurchaseException = new IapPurchaseException(e);
                        results.add(iapPurchaseException);
                    }
                }
            }
        }
        IapLogger.logVerbose("GoogleIapTask", "Purchases updating task finished: " + results);
        return results;
    }
}
