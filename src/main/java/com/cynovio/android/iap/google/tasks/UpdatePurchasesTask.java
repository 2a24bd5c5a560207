/*
 * Handles a purchase update that arrives with a billing result and an optional list of updated
 * purchases, and turns it into a list of IapResultException entries. An error result reports each
 * reserved transaction as canceled (code 1) or as failed, then returns a single entry built from
 * the result. A non-error result with a null list returns a single SERVER_ERROR entry. Otherwise
 * each purchase is reported by its state and processed with its transaction. A success is kept
 * only when it belongs to the current user, and a failure is kept only when a transaction was
 * attached.
 */
package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapResults;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapResultException;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.audit.AuditLogger;
import com.cynovio.android.iap.google.transaction.ReservedTransaction;
import com.cynovio.android.iap.google.transaction.Transaction;

import app.billing.PurchaseUtils;

import java.util.ArrayList;
import java.util.List;

class UpdatePurchasesTask extends PurchaseProcessingTask<List<IapResultException>> {
    /**
     * The billing response; its error flag and code choose the branch taken in call().
     */
    @NonNull
    private final IapResult result;
    /**
     * May be null. With an error result, a null list skips the reports; with a non-error result, a
     * null list is treated as a server error.
     */
    @Nullable
    private final List<GoogleIapClient.UpdatedPurchase> updatedPurchases;

    UpdatePurchasesTask(@NonNull GoogleIapClient client,
                        @Nullable IapAccount account,
                        @NonNull IapResult result,
                        @Nullable List<GoogleIapClient.UpdatedPurchase> updatedPurchases) {
        super(client, "UPDATE_PURCHASES", account);
        this.result = result;
        this.updatedPurchases = updatedPurchases;
    }

    @VisibleForTesting
    UpdatePurchasesTask(@NonNull GoogleIapClient client,
                        @Nullable IapAccount account,
                        @NonNull AuditLogger auditLogger,
                        @NonNull IapResult result,
                        @Nullable List<GoogleIapClient.UpdatedPurchase> updatedPurchases) {
        super(client, "UPDATE_PURCHASES", account, auditLogger);
        this.result = result;
        this.updatedPurchases = updatedPurchases;
    }

    /**
     * Reports each ReservedTransaction's payment sequence as canceled; updates with any other
     * transaction or none are skipped.
     */
    private void consumeUpdatedPurchases(@Nullable List<GoogleIapClient.UpdatedPurchase> updatedPurchases) {
        if (updatedPurchases == null) {
            return;
        }

        for (GoogleIapClient.UpdatedPurchase updatedPurchase : updatedPurchases) {
            Transaction transaction = updatedPurchase.getTransaction();
            if (transaction instanceof ReservedTransaction) {
                reportPurchaseCanceled(((ReservedTransaction) transaction).getPaymentSeq());
            }
        }
    }

    /**
     * Walks the list the same way as consumeUpdatedPurchases, but reports each reserved payment
     * sequence as a failure.
     */
    private void acknowledgeUpdatedPurchases(@Nullable List<GoogleIapClient.UpdatedPurchase> updatedPurchases) {
        if (updatedPurchases == null) {
            return;
        }

        for (GoogleIapClient.UpdatedPurchase updatedPurchase : updatedPurchases) {
            Transaction transaction = updatedPurchase.getTransaction();
            if (transaction instanceof ReservedTransaction) {
                reportPurchaseFailure(((ReservedTransaction) transaction).getPaymentSeq());
            }
        }
    }

    @NonNull
    @Override
    @WorkerThread
    public List<IapResultException> call() throws IapException {
        IapLog.logVerbose("GoogleIapTask", "Execute the purchases updating task.\n" +
                "resultCode: " + result.getCode() + "\n" +
                "resultMessage: " + result.getMessage() + "\n" +
                "updatedPurchases: " + updatedPurchases
        );

        // With code 0, message "OK" and 2 purchases, this yields "Update purchase(code: 0,
        // message: OK, 2 purchases).".
        String message = "Update purchase" +
                "(code: " + result.getCode() +
                ", message: " + result.getMessage() +
                ", " + (updatedPurchases != null ? updatedPurchases.size() : 0) + " purchases)." +
                "";

        List<IapResultException> resultExceptions = new ArrayList<>();
        // On the error path, none of the updated purchases is processed, and the list holds one
        // entry built from the result.
        if (result.isError()) {
            IapException error = IapExceptions.fromErrorCode(result);
            logError("UPDATE_PURCHASES", message, error);

            // Code 1: the purchase flow was canceled.
            if (result.getCode() == 1) {
                consumeUpdatedPurchases(updatedPurchases);
            } else {
                acknowledgeUpdatedPurchases(updatedPurchases);
            }

            resultExceptions.add(new IapResultException(result));
            return resultExceptions;
        }

        // This point is reached only when the result is not an error.
        if (updatedPurchases == null) {
            IapException error = IapExceptions.SERVER_ERROR;
            logError("UPDATE_PURCHASES", message, error);

            resultExceptions.add(new IapResultException(error));
            return resultExceptions;
        }

        logEvent("UPDATE_PURCHASES", message);

        for (GoogleIapClient.UpdatedPurchase updatedPurchase : updatedPurchases) {
            IapLog.logVerbose("GoogleIapTask", "Updated purchase: " + updatedPurchase);

            Purchase purchase = updatedPurchase.getPurchase();
            // An update without a purchase adds no entry.
            if (purchase == null) {
                continue;
            }

            // The state report is sent before processing, so it goes out even if processPurchase
            // then throws.
            if(PurchaseUtils.isPurchased(purchase)){
                reportPurchasedSuccess(purchase);
            }
            else if(PurchaseUtils.isPending(purchase)){
                reportPurchasedPending(purchase);
            }
            else{
                reportPurchasedFailure(purchase);
            }

            Transaction transaction = updatedPurchase.getTransaction();
            try {
                IapPurchase iapPurchase = processPurchase(purchase, transaction);
                // 다른 사용자의 구입 항목은 다른 사용자가 충전하도록 한다.
                if (!iapPurchase.getUserId().equals(requireUserId())) {
                    continue;
                }

                IapResultException resultException = new IapResultException(IapResults.SUCCESS, iapPurchase);
                resultExceptions.add(resultException);
            } catch (IapException e) {
                IapLog.logInfo("GoogleIapTask", "Failed to purchase: " + e);

                // A failure with no transaction adds no entry, so the list can be shorter than the
                // number of updates.
                if (transaction != null) {
                    IapResultException resultException = new IapResultException(e);
                    resultExceptions.add(resultException);
                }
            }
        }

        IapLog.logVerbose("GoogleIapTask", "Purchases updating task finished: " + resultExceptions);

        return resultExceptions;
    }
}
