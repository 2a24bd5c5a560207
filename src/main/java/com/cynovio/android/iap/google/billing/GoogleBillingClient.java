/*
 * Wraps the Play Billing library client, offering callback and blocking forms of purchase queries,
 * acknowledgement, consumption, history lookup and the purchase flow. startSetup builds the
 * library client with this object as its purchase listener and connects. Each operation first runs
 * startServiceConnection and connect, which reuse a live connection, start one when disconnected
 * or poll every 10 ms while connecting. On success the operation calls the library client;
 * otherwise the failed result goes to the caller's listener. Blocking methods run the async ones
 * and wait on a BlockingResult, and after dispose clears billingClient, operations report
 * NULL_CLIENT.
 */
package com.cynovio.android.iap.google.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.annotation.f1;
import androidx.annotation.g1;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.cynovio.android.iap.IapLogger;
import com.cynovio.android.util.Preconditions;
import com.cynovio.android.util.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

class GoogleBillingClient implements BillingClient, PurchasesUpdatedListener {

    /**
     * Log tag passed to IapLogger in onPurchasesUpdated.
     */
    private static final String TAG = "GoogleBillingClientImpl";
    private static final int UNSET_STATE = -1;
    @NonNull
    private final Context context;
    /**
     * Library client shared with PurchaseLauncher and LaunchRunnable. It is null until startSetup
     * and again after dispose, so each operation checks it after connecting.
     */
    @Nullable
    com.android.billingclient.api.BillingClient billingClient;
    /**
     * Optional receiver of purchase updates, read on the main thread when a dispatched update
     * runs.
     */
    @Nullable
    private PurchasesUpdatedListener purchasesUpdatedListener;

    GoogleBillingClient(@NonNull Context context) {
        this(context, null);
    }

    GoogleBillingClient(@NonNull Context context, @Nullable PurchasesUpdatedListener listener) {
        // Keeping the application context means the library client built from it does not retain
        // an Activity passed in here.
        this.context = context.getApplicationContext();
        this.purchasesUpdatedListener = listener;
    }

    // Intentionally does nothing.
    private static void logDebug(@NonNull String message) {
    }

    /**
     * Turns a library connection state into a log label. Any value outside 0 to 3 throws
     * IllegalStateException, which connect triggers before reaching its own switch.
     */
    @NonNull
    private String connectionStateToString(int connectionState) {
        switch (connectionState) {
            case 1:
                return "CONNECTING";
            case 2:
                return "CONNECTED";
            case 0:
                return "DISCONNECTED";
            case 3:
                return "CLOSED";
            default:
                throw new IllegalStateException("Invalid connection state.");
        }
    }

    @AnyThread
    final void dispatchPurchasesUpdated(@NonNull final BillingResult result, @Nullable final List<Purchase> purchases) {
        // The listener field is read when the posted task runs, not when it is posted, so an
        // update is dropped if the listener is null at that moment.
        TaskExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (purchasesUpdatedListener != null) {
                    purchasesUpdatedListener.onPurchasesUpdated(result, purchases);
                }
            }
        });
    }

    /**
     * Adapts a ServiceCallback to the library's state listener. Disconnect notices are ignored, so
     * the callback hears only the setup result.
     */
    @AnyThread
    private void startServiceConnection(@NonNull final ServiceCallback callback) {
        logDebug("Start service connection.");
        connect(new BillingClientStateListener() {
            @Override
            @AnyThread
            public void onBillingSetupFinished(@NonNull BillingResult result) {
                callback.onResult(result);
            }

            @Override
            @AnyThread
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Brings the service to a connected state and reports to listener, sometimes synchronously on
     * the calling thread. A null client gives NULL_CLIENT and a connected one gives SUCCESS. A
     * disconnected one starts a connection whose result and later disconnects are forwarded. While
     * connecting it re-runs itself every 10 ms: a state that stays CONNECTING for 35 ms is
     * rechecked at 10, 20, 30 and 40 ms, and the check at 40 ms answers SUCCESS.
     */
    @AnyThread
    @g1
    void connect(@NonNull final BillingClientStateListener listener) {
        if (billingClient == null) {
            listener.onBillingSetupFinished(BillingResponses.NULL_CLIENT);
            return;
        }

        final int connectionState = billingClient.getConnectionState();
        logDebug("Current connection state: " + connectionStateToString(connectionState));

        switch (connectionState) {
            case 0: // DISCONNECTED
                logDebug("Try connecting to a billing service.");
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(@NonNull BillingResult result) {
                        logDebug("Billing setup is finished. Response code: " + result.getResponseCode());
                        if (BillingResults.isSuccess(result)) {
                            logDebug("Billing service connection succeeded.");
                        } else {
                            logDebug("Billing service connection failed.");
                        }
                        listener.onBillingSetupFinished(result);
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        logDebug("Billing service has been disconnected.");
                        listener.onBillingServiceDisconnected();
                    }
                });
                break;
            case 2: // CONNECTED
                logDebug("Billing service is already connected.");
                listener.onBillingSetupFinished(BillingResponses.SUCCESS);
                break;
            case 1: // CONNECTING
                logDebug("Billing service is connecting.");
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each retry re-reads billingClient, so a dispose during the wait ends the
                        // loop with NULL_CLIENT.
                        connect(listener);
                    }
                }, 10L);
                break;
            // State 3, CLOSED, also lands here and throws, because the switch has no case for it.
            default:
                throw new IllegalStateException("Invalid connection state.");
        }
    }

    @f1
    @Override
    public void dispose() {
        logDebug("Disposing the billing client.");
        // Checks for the main thread first. Ending the connection and clearing the field means a
        // fresh startSetup is needed before later operations can succeed.
        Preconditions.checkMainThread();
        if (billingClient != null) {
            billingClient.endConnection();
        }
        billingClient = null;
    }

    @NonNull
    @WorkerThread
    @Override
    public List<Purchase> queryPurchases(@NonNull final String productType) throws BillingException, InterruptedException {
        // Blocks the calling worker thread until the async query answers. The BlockingResult has
        // no timeout, so the thread waits without limit. A failed connection or query arrives as a
        // failure result, so await throws BillingException and the empty list from that path is
        // never returned.
        Preconditions.checkNotMainThread();

        final BlockingResult<List<Purchase>> result = new BlockingResult<>();
        queryPurchasesAsync(productType, new PurchasesResponseListener() {
            @AnyThread
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult responseCode, @NonNull List<Purchase> purchases) {
                result.setResult(responseCode, purchases);
            }
        });

        final List<Purchase> purchases = result.await();
        // Covers a successful answer that carries no list, reported as NO_DATA.
        if (purchases == null) {
            throw new BillingException(BillingResponses.NO_DATA);
        }
        return purchases;
    }

    @g1
    void postDelayed(@NonNull Runnable runnable, long delayMillis) {
        TaskExecutor.postDelayed(runnable, delayMillis);
    }

    @NonNull
    @g1
    com.android.billingclient.api.BillingClient createBillingClient() {
        // Registering this object as listener routes every library purchase update into
        // onPurchasesUpdated. Pending purchases are enabled for one-time products.
        Preconditions.checkMainThread();
        final PendingPurchasesParams enableParameters = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build();
        return com.android.billingclient.api.BillingClient.newBuilder(context)
                .enablePendingPurchases(enableParameters)
                .setListener(this)
                .build();
    }

    @NonNull
    @Override
    public String getVersion() {
        return "7.1.1";
    }

    /**
     * The outcome is not returned here. Failures before launch and the purchase results both
     * arrive through the purchases-updated listener.
     */
    @AnyThread
    @Override
    public void launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
        startServiceConnection(new PurchaseLauncher(this, activity, params));
    }

    @AnyThread
    @Override
    public void acknowledgePurchaseAsync(@NonNull final AcknowledgePurchaseParams acknowledgeParams, @NonNull final AcknowledgePurchaseResponseListener listener) {
        // Connection failures reach the listener unchanged. Only a successful connection with a
        // live client calls the library's acknowledgePurchase with the same listener.
        startServiceConnection(new ServiceCallback() {
            @AnyThread
            @Override
            public void onResult(@NonNull BillingResult result) {
                if (BillingResults.isFailure(result)) {
                    listener.onAcknowledgePurchaseResponse(result);
                    return;
                }

                // Checked after connecting because dispose may have cleared the client while the
                // connection was pending.
                if (billingClient == null) {
                    listener.onAcknowledgePurchaseResponse(BillingResponses.NULL_CLIENT);
                    return;
                }

                billingClient.acknowledgePurchase(acknowledgeParams, listener);
            }
        });
    }

    /**
     * Replaces any listener given to the constructor; null stops update delivery.
     */
    @Override
    public void setPurchasesUpdatedListener(@Nullable PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    @NonNull
    @WorkerThread
    @Override
    public List<PurchaseHistoryRecord> queryPurchaseHistory(@NonNull final QueryPurchaseHistoryParams params) throws BillingException, InterruptedException {
        // A failure arrives with a null list, but await throws for the failed result first. The
        // NO_DATA check below therefore fires only for a success without a record list.
        Preconditions.checkNotMainThread();

        final BlockingResult<List<PurchaseHistoryRecord>> result = new BlockingResult<>();
        queryPurchaseHistoryAsync(params, new PurchaseHistoryResponseListener() {
            @AnyThread
            @Override
            public void onPurchaseHistoryResponse(@NonNull BillingResult result1, @Nullable List<PurchaseHistoryRecord> list) {
                result.setResult(result1, list);
            }
        });
        final List<PurchaseHistoryRecord> purchaseHistoryRecords = result.await();
        if (purchaseHistoryRecords == null) {
            throw new BillingException(BillingResponses.NO_DATA);
        }
        return purchaseHistoryRecords;
    }

    @f1
    @Override
    public void startSetup(@NonNull final SetupListener listener) {
        logDebug("Starting setup.");
        // Checks for the main thread, then creates the client every other operation uses, so it
        // has to come first. The setup result is posted back to the main thread for listener.
        Preconditions.checkMainThread();
        billingClient = createBillingClient();

        startServiceConnection(new ServiceCallback() {
            @AnyThread
            @Override
            public void onResult(@NonNull final BillingResult result) {
                TaskExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSetupFinished(result);
                    }
                });
            }
        });
    }

    @AnyThread
    @Override
    public void queryPurchasesAsync(@NonNull final String productType, @NonNull final PurchasesResponseListener listener) {
        // Failures get an empty list rather than null. On success the query runs for productType,
        // and the caller's listener receives the library's answer directly.
        startServiceConnection(new ServiceCallback() {
            @AnyThread
            @Override
            public void onResult(@NonNull BillingResult result) {
                if (BillingResults.isFailure(result)) {
                    listener.onQueryPurchasesResponse(result, new ArrayList<Purchase>());
                    return;
                }

                if (billingClient == null) {
                    listener.onQueryPurchasesResponse(BillingResponses.NULL_CLIENT, new ArrayList<Purchase>());
                    return;
                }

                final QueryPurchasesParams queryParams = QueryPurchasesParams.newBuilder()
                        .setProductType(productType)
                        .build();
                billingClient.queryPurchasesAsync(queryParams, listener);
            }
        });
    }

    @WorkerThread
    @Override
    public void consumePurchase(@NonNull final ConsumeParams consumeParams) throws BillingException, InterruptedException {
        // Waits for the consume answer and ignores the returned purchase token. A failed result
        // throws BillingException; success returns normally.
        Preconditions.checkNotMainThread();

        final BlockingResult<Void> result = new BlockingResult<>();
        consumePurchaseAsync(consumeParams, new ConsumeResponseListener() {
            @AnyThread
            @Override
            public void onConsumeResponse(@NonNull BillingResult result1, @NonNull String purchaseToken) {
                result.setResult(result1, null);
            }
        });
        result.await();
    }

    @AnyThread
    @Override
    public void consumePurchaseAsync(@NonNull final ConsumeParams consumeParams, @NonNull final ConsumeResponseListener listener) {
        startServiceConnection(new ServiceCallback() {
            @AnyThread
            @Override
            public void onResult(@NonNull BillingResult result) {
                if (BillingResults.isFailure(result)) {
                    // The token comes from the params, so failure replies still identify the
                    // purchase.
                    listener.onConsumeResponse(result, consumeParams.getPurchaseToken());
                    return;
                }

                if (billingClient == null) {
                    listener.onConsumeResponse(BillingResponses.NULL_CLIENT, consumeParams.getPurchaseToken());
                    return;
                }

                billingClient.consumeAsync(consumeParams, listener);
            }
        });
    }

    @WorkerThread
    @Override
    public void acknowledgePurchase(@NonNull AcknowledgePurchaseParams acknowledgeParams) throws BillingException, InterruptedException {
        // Blocking form of acknowledgePurchaseAsync that carries no value; only the result code
        // matters.
        Preconditions.checkNotMainThread();

        final BlockingResult<Void> result = new BlockingResult<>();
        acknowledgePurchaseAsync(acknowledgeParams, new AcknowledgePurchaseResponseListener() {
            @AnyThread
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult result1) {
                result.setResult(result1, null);
            }
        });
        result.await();
    }

    @AnyThread
    @Override
    public void queryPurchaseHistoryAsync(@NonNull final QueryPurchaseHistoryParams params, @NonNull final PurchaseHistoryResponseListener listener) {
        // Failures pass a null record list, unlike queryPurchasesAsync, which passes an empty one.
        startServiceConnection(new ServiceCallback() {
            @AnyThread
            @Override
            public void onResult(@NonNull BillingResult result) {
                if (BillingResults.isFailure(result)) {
                    listener.onPurchaseHistoryResponse(result, null);
                    return;
                }

                if (billingClient == null) {
                    listener.onPurchaseHistoryResponse(BillingResponses.NULL_CLIENT, null);
                    return;
                }

                billingClient.queryPurchaseHistoryAsync(params, listener);
            }
        });
    }

    /**
     * Receives every purchase update from the library. A success with a null or empty list is
     * dropped as carrying nothing. Anything else, such as a failed result with no purchases or a
     * success with two purchases, is posted to the main-thread listener.
     */
    @f1
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
        IapLogger.logDebug(TAG, "Purchase updated.");

        if (BillingResults.isSuccess(result) && (purchases == null || purchases.isEmpty())) {
            return;
        }
        dispatchPurchasesUpdated(result, purchases);
    }

    /**
     * Receives the connection outcome before an operation proceeds; it is implemented inline here
     * and by PurchaseLauncher.
     */
    interface ServiceCallback {
        void onResult(@NonNull BillingResult result);
    }
}
