/*
 * Reads the purchases stored in the legacy purchase database and runs each one through the
 * inherited purchase processing. It returns one result per record, in the order the database gives
 * them. Each success or failure is wrapped in an IapResultException, so one bad record does not
 * stop the loop. Records that succeed or fail with code 8 are deleted from the database; any other
 * failure leaves the record in place. A null record list returns an empty result and writes no
 * audit event.
 */
package com.cynovio.android.iap.google.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapResultException;
import com.cynovio.android.iap.google.audit.AuditLogger;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.legacy.LegacyPurchaseDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The task result is a list holding one IapResultException per legacy record; a success is carried
 * as an IapResultException built from IapResult.success().
 */
class LegacyPurchasesReprocessTask extends PurchaseProcessingTask<List<IapResultException>> {
    /**
     * The client's context, kept only so that call() can open the legacy database.
     */
    @NonNull
    private final Context context;

    LegacyPurchasesReprocessTask(@NonNull GoogleIapClient client,
                                 @NonNull String taskName,
                                 @Nullable IapAccount account) {
        super(client, taskName, account);
        context = client.getContext();
    }

    /**
     * Same as the other constructor, but it also hands a caller-supplied AuditLogger to the base
     * task.
     */
    @VisibleForTesting
    LegacyPurchasesReprocessTask(@NonNull GoogleIapClient client,
                                 @NonNull String taskName,
                                 @Nullable IapAccount account,
                                 @NonNull AuditLogger auditLogger) {
        super(client, taskName, account, auditLogger);
        context = client.getContext();
    }

    @Override
    @NonNull
    @WorkerThread
    public List<IapResultException> call() throws IapException {
        IapLog.logVerbose("GoogleIapTask", "Execute the legacy purchases reprocessing task.");
        // A new database helper is built on every call from the stored context.
        LegacyPurchaseDatabase database = new LegacyPurchaseDatabase(context);
        List<LegacyPurchaseDatabase.PurchaseRecord> purchaseRecords = database.getPurchases();
        IapLog.logVerbose("GoogleIapTask", (purchaseRecords != null ? purchaseRecords.size() : 0) + " legacy purchases exist.");

        List<IapResultException> result = new ArrayList<>();
        // getPurchases may return null; that case returns the empty list, the same as a table with
        // no rows.
        if (purchaseRecords == null) {
            IapLog.logVerbose("GoogleIapTask", "Legacy purchases reprocessing task finished: " + result);
            return result;
        }

        // The audit event is written only when at least one record exists; 3 records log
        // "Reprocess legacy purchases(3 purchases).".
        if (!purchaseRecords.isEmpty()) {
            logEvent("REPROCESS_LEGACY_PURCHASES", "Reprocess legacy purchases(" + purchaseRecords.size() + " purchases).");
        }

        //noinspection UnusedAssignment
        IapResultException resultException = null;
        for (LegacyPurchaseDatabase.PurchaseRecord record : purchaseRecords) {
            Purchase purchase = record.getPurchase();
            IapLog.logVerbose("GoogleIapTask", "Legacy purchase: " + purchase);

            // processPurchase gets no transaction for legacy records. Catching IapException lets
            // the loop go on to the next record.
            try {
                IapPurchase iapPurchase = processPurchase(purchase, null);
                resultException = new IapResultException(IapResult.success(), iapPurchase);
            } catch (IapException e) {
                IapLog.logInfo("GoogleIapTask", "Failed to reprocess legacy purchase: " + e);
                resultException = new IapResultException(e);
            }

            // With 2 records where the first succeeds and the second fails with another code, only
            // the first is deleted, and both results are returned.
            if (resultException.isSuccess() || resultException.getCode() == 8) {
                //  중복되었거나, 처리가 수행된 항목을 탐색 했다면 데이터베이스 파일에서 삭제해준다.
                final String paymentSeq = record.getPaymentSeq();
                IapLog.logVerbose("GoogleIapTask", "Delete the legacy purchase(" + paymentSeq + ") in the database.");

                logEvent("REPROCESS_LEGACY_PURCHASES", "Delete the legacy purchase(" + paymentSeq + ") in the database.");

                database.deletePurchase(paymentSeq);
            }

            // Every record adds exactly one entry, whether or not it was deleted.
            result.add(resultException);
        }

        IapLog.logVerbose("GoogleIapTask", "Legacy purchases reprocessing task finished: " + result);

        return result;
    }
}
