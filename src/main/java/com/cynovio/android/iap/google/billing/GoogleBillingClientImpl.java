/*
 * Implements BillingClient on top of the Play Billing library client held in billingClient, which
 * startSetup creates on the main thread and dispose ends and clears. Each asynchronous request
 * goes through connect and executeWhenConnected, which start a connection, poll while one is in
 * progress, or answer at once when already connected. The request then either reports the failure
 * or missing client to the relevant listener or passes the work to the library. The blocking
 * variants run on a background thread, call their asynchronous counterpart and wait on a
 * BillingResultWaiter. Purchase updates from the library return through onPurchasesUpdated and are
 * posted to the registered listener on the main thread.
 */
package com.cynovio.android.iap.google.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.BinderThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.EnableBillingProgramParams;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.ConnectionState;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.BillingProgramReportingDetailsListener;
import com.android.billingclient.api.BillingProgramReportingDetailsParams;
import com.android.billingclient.api.DeveloperProvidedBillingDetails;
import com.android.billingclient.api.DeveloperProvidedBillingListener;

import com.cynovio.android.iap.IapLog;

import com.cynovio.android.util.MainThreadHandler;
import com.cynovio.android.util.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link BillingClient}의 실제 구현 클래스.
 */
/* package */
class GoogleBillingClientImpl
        implements BillingClient, PurchasesUpdatedListener, DeveloperProvidedBillingListener {
    private final static String TAG = "GoogleBillingClientImpl";

    @NonNull
    private final Context context;
    @Nullable
    private PurchasesUpdatedListener purchasesUpdatedListener;
    @Nullable
    private DeveloperProvidedBillingListener userChoiceListener;
    /**
     * Package-visible so BillingFlowLauncher and LaunchFlowRunnable can reach the library client.
     * It is null before startSetup and after dispose, and each request checks it and reports
     * CLIENT_NULL instead of calling the library.
     */
    @Nullable
    com.android.billingclient.api.BillingClient billingClient;
    /**
     * Read only in createBillingClient, so it takes effect when startSetup builds a client; being
     * final, it is fixed for the life of this object.
     */
    private final boolean externalPaymentsEnabled;

    /**
     * Builds an instance with no listeners and external payments off; both listeners can still be
     * set later through the setters.
     */
    GoogleBillingClientImpl(@NonNull Context context) {
        this(context, null, null, false);
    }

    /**
     * The listeners given here are the same fields that setPurchasesUpdatedListener and
     * setUserChoiceListener later replace.
     */
    GoogleBillingClientImpl(@NonNull Context context,
                            @Nullable PurchasesUpdatedListener purchasesUpdatedListener,
                            @Nullable DeveloperProvidedBillingListener userChoiceListener,
                            boolean externalPaymentsEnabled) {
        // Application Context만 참조한다.
        this.context = context.getApplicationContext();
        this.purchasesUpdatedListener = purchasesUpdatedListener;
        this.userChoiceListener = userChoiceListener;
        this.externalPaymentsEnabled = externalPaymentsEnabled;
    }

    private static void log(@NonNull String message) {
    }

    /**
     * Maps a library connection state to a name for log messages. Any value outside the four known
     * states throws IllegalStateException, and executeWhenConnected calls this before its own
     * switch.
     */
    @NonNull
    private String connectionStateName(int state) {
        switch (state) {
            case ConnectionState.DISCONNECTED:
                return "DISCONNECTED";

            case ConnectionState.CONNECTING:
                return "CONNECTING";

            case ConnectionState.CONNECTED:
                return "CONNECTED";

            case ConnectionState.CLOSED:
                return "CLOSED";

            default:
                throw new IllegalStateException("Invalid connection state.");
        }
    }

    /**
     * Delivery is posted to the main thread, and the listener field is read when the runnable
     * runs, not when it is posted. A listener replaced or cleared in between therefore decides who
     * receives the result, and with no listener the result is dropped.
     */
    @BinderThread
    /* package */ final void notifyPurchasesUpdated(@NonNull final BillingResult result, @Nullable final List<Purchase> purchases) {
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (purchasesUpdatedListener != null) {
                    purchasesUpdatedListener.onPurchasesUpdated(result, purchases);
                }
            }
        });
    }

    /**
     * Called by the library when external payments were enabled in createBillingClient. The field
     * is copied to a local first, so a concurrent setUserChoiceListener(null) between the null
     * check and the call cannot cause a NullPointerException.
     */
    @Override
    public void onUserSelectedDeveloperBilling(@NonNull DeveloperProvidedBillingDetails details) {
        IapLog.logDebug(TAG, "User selected developer billing.");
        DeveloperProvidedBillingListener listener = userChoiceListener;
        if (listener != null) {
            listener.onUserSelectedDeveloperBilling(details);
        }
    }

    /**
     * Ends the library connection and clears the client; afterwards every billing request reports
     * CLIENT_NULL until startSetup creates a new client.
     */
    @MainThread
    @Override
    public void dispose() {
        log("Disposing the billing client.");
        Preconditions.checkMainThread();

        if (billingClient != null) {
            billingClient.endConnection();
        }

        billingClient = null;
    }

    /**
     * Play 빌링 서비스에 연결을 시도한다.
     *
     * @param callback 응답을 받기 위한 콜백 함수.
     */
    @BinderThread
    private void connect(@NonNull final ConnectionCallback callback) {
        log("Start service connection.");
        // Adapts the one-shot ConnectionCallback to a state listener. Only the setup result is
        // forwarded and a later disconnect is not reported, so the next request checks the state
        // again through executeWhenConnected.
        executeWhenConnected(new BillingClientStateListener() {
            @BinderThread
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                callback.onResult(billingResult);
            }

            @BinderThread
            @Override
            public void onBillingServiceDisconnected() {
                // do nothing
            }
        });
    }

    /**
     * Package-visible wrapper over the main-thread handler, used by the CONNECTING branch to
     * schedule its re-check.
     */
    @AnyThread
    void postDelayed(@NonNull Runnable r, long delayMillis) {
        MainThreadHandler.postDelayed(r, delayMillis);
    }

    /**
     * Must run on the main thread. Pending purchases are enabled for one-time products, and this
     * object is registered as the purchases-updated listener, so library updates enter through
     * onPurchasesUpdated.
     */
    @NonNull
    @AnyThread
    /* package */ com.android.billingclient.api.BillingClient createBillingClient() {
        Preconditions.checkMainThread();

        final PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build();

        com.android.billingclient.api.BillingClient.Builder builder = com.android.billingclient.api.BillingClient
                .newBuilder(context)
                .enablePendingPurchases(pendingPurchasesParams)
                .setListener(this);

        // The billing program is enabled only when externalPaymentsEnabled is set, and this object
        // becomes its developer-provided billing listener, which forwards to userChoiceListener.
        if (externalPaymentsEnabled) {
            IapLog.logVerbose(TAG, "Calling enableBillingProgram with EXTERNAL_PAYMENTS");
            // 4: 외부 결제(EXTERNAL_PAYMENTS) 프로그램
            EnableBillingProgramParams.Builder parameters = EnableBillingProgramParams.newBuilder().setBillingProgram(4);
            parameters.setDeveloperProvidedBillingListener(this);
            builder.enableBillingProgram(parameters.build());
            IapLog.logVerbose(TAG, "enableBillingProgram called successfully");
        }

        return builder.build();
    }

    /**
     * Resolves the connection state into an onBillingSetupFinished call. It answers directly on
     * the calling thread when there is no client or it is already connected, from the library
     * callback after startConnection when disconnected, or after polling while a connection is in
     * progress.
     */
    @BinderThread
    @AnyThread
    /* package */ void executeWhenConnected(@NonNull final BillingClientStateListener listener) {
        // Without a client there is nothing to connect; CLIENT_NULL carries DEVELOPER_ERROR, so
        // callers treat it as a failure.
        if (billingClient == null) {
            listener.onBillingSetupFinished(BillingResultConstants.CLIENT_NULL);
            return;
        }

        int connectionState = billingClient.getConnectionState();
        log("Current connection state: " + connectionStateName(connectionState));

        switch (connectionState) {
            // Starts a connection and relays both the setup result and any later disconnect to the
            // caller's listener.
            case ConnectionState.DISCONNECTED:
                log("Try connecting to a billing service.");

                billingClient.startConnection(new BillingClientStateListener() {
                    @BinderThread
                    @Override
                    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                        log("Billing setup is finished. Response code: " + billingResult.getResponseCode());

                        if (BillingResultUtils.isSuccess(billingResult)) {
                            log("Billing service connection succeeded.");
                        } else {
                            log("Billing service connection failed.");
                        }

                        listener.onBillingSetupFinished(billingResult);
                    }

                    @BinderThread
                    @Override
                    public void onBillingServiceDisconnected() {
                        log("Billing service has been disconnected.");
                        listener.onBillingServiceDisconnected();
                    }
                });
                break;

            case ConnectionState.CONNECTING:
                // A connection is already under way, so the same listener is re-run 10 ms later on
                // the main thread until the state changes. For example, a connection that
                // completes 35 ms from now is seen at the fourth check, about 40 ms in, and the
                // listener then gets SUCCESS on that thread.
                log("Billing service is connecting.");

                // 연결 중이므로 잠시 후 다시 상태를 확인
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        executeWhenConnected(listener);
                    }
                }, 10L);
                break;

            // Reports the SUCCESS constant instead of a library result, synchronously on the
            // current thread.
            case ConnectionState.CONNECTED:
                log("Billing service is already connected.");
                listener.onBillingSetupFinished(BillingResultConstants.SUCCESS);
                break;

            // A closed client is not reconnected here. The IllegalStateException propagates to
            // whoever called executeWhenConnected, and the listener is not called.
            case ConnectionState.CLOSED:
            default:
                throw new IllegalStateException("Invalid connection state.");
        }
    }

    @NonNull
    @Override
    public String getVersion() {
        // A fixed string, not read from the library at run time.
        return "8.3.0";
    }

    @NonNull
    @WorkerThread
    @Override
    public List<Purchase> queryPurchases(@NonNull String productType)
            throws BillingException, InterruptedException {
        // The waiter has no timeout, so this thread blocks until the listener fires. The
        // background-thread check keeps that block off the main thread, where the CONNECTING
        // re-checks and result posts run.
        Preconditions.checkBackgroundThread();
        final BillingResultWaiter<List<Purchase>> waiter = new BillingResultWaiter<>();
        queryPurchasesAsync(productType, new PurchasesResponseListener() {
            @BinderThread
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                waiter.complete(billingResult, purchases);
            }
        });

        final List<Purchase> purchases = waiter.await();
        // Reached only after a successful result with a null list; failures have already been
        // thrown as BillingException inside await.
        if (purchases == null) {
            throw new BillingException(BillingResultConstants.NO_DATA);
        }
        return purchases;
    }

    @BinderThread
    @Override
    public void checkExternalPaymentsAvailable(@NonNull final AvailabilityCallback callback) {
        // After a successful connection, asks the library whether the external payments program is
        // available. isAvailable is true exactly when that answer's response code is OK, and a
        // connection failure or missing client reports false.
        connect(new ConnectionCallback() {
            @BinderThread
            @Override
            public void onResult(@NonNull BillingResult result) {
                if (BillingResultUtils.isFailure(result)) {
                    callback.onAvailabilityChecked(result, false);
                    return;
                }

                if (billingClient == null) {
                    callback.onAvailabilityChecked(BillingResultConstants.CLIENT_NULL, false);
                    return;
                }
                // 4: 외부 결제(EXTERNAL_PAYMENTS) 프로그램
                billingClient.isBillingProgramAvailableAsync(
                        4,
                        (billingResult, availabilityResult) -> {
                            IapLog.logVerbose(TAG, "isBillingProgramAvailableAsync? " +
                                    billingResult.getResponseCode());
                            boolean isAvailable = billingResult.getResponseCode() == BillingResponseCode.OK;
                            if (!isAvailable) {
                                IapLog.logVerbose(TAG, "External payment not available: " +
                                        billingResult.getDebugMessage());
                            }
                            callback.onAvailabilityChecked(billingResult, isAvailable);
                        }
                );
            }
        });
    }

    @BinderThread
    @Override
    public void launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
        // Nothing is returned here; success and failure both reach the purchases-updated listener,
        // through BillingFlowLauncher, LaunchFlowRunnable or onPurchasesUpdated.
        connect(new BillingFlowLauncher(this, activity, params));
    }

    @Override
    public void setPurchasesUpdatedListener(@Nullable PurchasesUpdatedListener listener) {
        // Also affects notifications already posted by notifyPurchasesUpdated but not yet run,
        // since they read the field when they run.
        purchasesUpdatedListener = listener;
    }

    @BinderThread
    @Override
    public void consumePurchaseAsync(@NonNull final ConsumeParams consumeParams, @NonNull final ConsumeResponseListener listener) {
        // Errors before the library call still pass the purchase token from consumeParams to the
        // listener, along with the failing result.
        connect(new ConnectionCallback() {
            @BinderThread
            @Override
            public void onResult(@NonNull BillingResult billingResult) {
                if (BillingResultUtils.isFailure(billingResult)) {
                    listener.onConsumeResponse(billingResult, consumeParams.getPurchaseToken());
                    return;
                }

                if (billingClient == null) {
                    listener.onConsumeResponse(BillingResultConstants.CLIENT_NULL, consumeParams.getPurchaseToken());
                    return;
                }

                billingClient.consumeAsync(consumeParams, listener);
            }
        });
    }

    @Override
    public void setUserChoiceListener(@Nullable DeveloperProvidedBillingListener listener) {
        // Read at each developer-billing event in onUserSelectedDeveloperBilling, so it can be
        // swapped or cleared at any time. It has no effect unless external payments were enabled
        // when the client was built.
        userChoiceListener = listener;
    }

    @BinderThread
    @Override
    public void queryPurchaseHistoryAsync(@NonNull final QueryProductDetailsParams params, @NonNull final PurchaseHistoryCallback callback) {
        // Runs a product details query with the given params and passes the library's product
        // details list to the callback. Failures before the query get a new empty list rather than
        // null.
        connect(new ConnectionCallback() {
            @BinderThread
            @Override
            public void onResult(@NonNull BillingResult billingResult) {
                if (BillingResultUtils.isFailure(billingResult)) {
                    callback.onPurchaseHistory(billingResult, new ArrayList<ProductDetails>());
                    return;
                }

                if (billingClient == null) {
                    callback.onPurchaseHistory(BillingResultConstants.CLIENT_NULL, new ArrayList<ProductDetails>());
                    return;
                }

                billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                    @BinderThread
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull QueryProductDetailsResult purchasesResult) {
                        callback.onPurchaseHistory(billingResult, purchasesResult.getProductDetailsList());
                    }
                });
            }
        });
    }

    @NonNull
    @WorkerThread
    @Override
    public List<ProductDetails> queryPurchaseHistory(@NonNull QueryProductDetailsParams params)
            throws BillingException, InterruptedException {
        // Blocks on a waiter without timeout until queryPurchaseHistoryAsync's callback completes
        // it. A failed result is thrown as BillingException by await, and a null list as NO_DATA.
        Preconditions.checkBackgroundThread();
        final BillingResultWaiter<List<ProductDetails>> waiter = new BillingResultWaiter<>();
        queryPurchaseHistoryAsync(params, new PurchaseHistoryCallback() {
            @BinderThread
            @Override
            public void onPurchaseHistory(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> purchaseHistory) {
                waiter.complete(billingResult, purchaseHistory);
            }
        });

        final List<ProductDetails> purchases = waiter.await();
        if (purchases == null) {
            throw new BillingException(BillingResultConstants.NO_DATA);
        }
        return purchases;
    }

    @WorkerThread
    @Override
    public void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params)
            throws BillingException, InterruptedException {
        // The waiter's value is always null; await is called only to block and to throw
        // BillingException on failure or NO_RESPONSE.
        Preconditions.checkBackgroundThread();
        final BillingResultWaiter<Void> waiter = new BillingResultWaiter<>();
        acknowledgePurchaseAsync(params, new AcknowledgePurchaseResponseListener() {
            @BinderThread
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                waiter.complete(billingResult, null);
            }
        });

        waiter.await();
    }

    /**
     * Library entry point registered in createBillingClient. A success with a null or empty list
     * is dropped, while every failure is forwarded even with a null list; for example,
     * USER_CANCELED with null purchases still reaches the listener.
     */
    @MainThread
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        IapLog.logDebug(TAG, "Purchase updated.");

        if (BillingResultUtils.isSuccess(billingResult)) {
            if (purchases == null || purchases.isEmpty()) {
                // 성공이지만 구매 목록이 비어 있으면 전달하지 않는다.
                return;
            }
        }

        notifyPurchasesUpdated(billingResult, purchases);
    }

    @MainThread
    @Override
    public void startSetup(@NonNull final SetupFinishedCallback callback) {
        log("Starting setup.");

        // Each call builds a fresh library client, so externalPaymentsEnabled and the pending
        // purchases settings are applied now, before connecting it.
        Preconditions.checkMainThread();

        // 새 과금 클라이언트를 생성하고 연결한다.
        billingClient = createBillingClient();

        connect(new ConnectionCallback() {
            @BinderThread
            @Override
            public void onResult(@NonNull final BillingResult billingResult) {
                // The result is re-posted so onSetupFinished always runs on the main thread,
                // whichever thread connect answered on.
                MainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSetupFinished(billingResult);
                    }
                });
            }
        });
    }

    @BinderThread
    @Override
    public void queryPurchasesAsync(@NonNull final String productType, @NonNull final PurchasesResponseListener listener) {
        // Failures before the query are reported with a new empty list. Otherwise the listener is
        // handed to the library directly, so its response does not pass back through this class.
        connect(new ConnectionCallback() {
            @BinderThread
            @Override
            public void onResult(@NonNull BillingResult billingResult) {
                if (BillingResultUtils.isFailure(billingResult)) {
                    listener.onQueryPurchasesResponse(billingResult, new ArrayList<Purchase>());
                    return;
                }

                if (billingClient == null) {
                    listener.onQueryPurchasesResponse(BillingResultConstants.CLIENT_NULL, new ArrayList<Purchase>());
                    return;
                }

                // The product type string is passed unchecked into the library's query parameters.
                QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                        .setProductType(productType)
                        .build();
                billingClient.queryPurchasesAsync(params, listener);
            }
        });
    }

    @BinderThread
    @Override
    public void acknowledgePurchaseAsync(@NonNull final AcknowledgePurchaseParams params, @NonNull final AcknowledgePurchaseResponseListener listener) {
        // Follows the same pattern as consume: a connection failure or missing client goes to the
        // listener as its result, and otherwise the library acknowledges the purchase and answers
        // the listener itself.
        connect(new ConnectionCallback() {
            @BinderThread
            @Override
            public void onResult(@NonNull BillingResult billingResult) {
                if (BillingResultUtils.isFailure(billingResult)) {
                    listener.onAcknowledgePurchaseResponse(billingResult);
                    return;
                }

                if (billingClient == null) {
                    listener.onAcknowledgePurchaseResponse(BillingResultConstants.CLIENT_NULL);
                    return;
                }

                billingClient.acknowledgePurchase(params, listener);
            }
        });
    }

    @WorkerThread
    @Override
    public void consumePurchase(@NonNull final ConsumeParams params) throws BillingException, InterruptedException {
        Preconditions.checkBackgroundThread();
        final BillingResultWaiter<Void> waiter = new BillingResultWaiter<>();

        // The purchase token in the response is not needed here; only the result decides whether
        // await returns or throws.
        consumePurchaseAsync(params, new ConsumeResponseListener() {
            @BinderThread
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                waiter.complete(billingResult, null);
            }
        });

        waiter.await();
    }

    @BinderThread
    @Override
    public void queryProductDetailsAsync(@NonNull final BillingProgramReportingDetailsListener listener) {
        // Asks the library to create reporting details for the external payments program; before
        // that call, failures pass null details to the listener.
        connect(new ConnectionCallback() {
            @BinderThread
            @Override
            public void onResult(@NonNull BillingResult billingResult) {
                if (BillingResultUtils.isFailure(billingResult)) {
                    listener.onCreateBillingProgramReportingDetailsResponse(billingResult, null);
                    return;
                }

                if (billingClient == null) {
                    listener.onCreateBillingProgramReportingDetailsResponse(BillingResultConstants.CLIENT_NULL, null);
                    return;
                }

                // 4: 외부 결제(EXTERNAL_PAYMENTS) 프로그램
                billingClient.createBillingProgramReportingDetailsAsync(BillingProgramReportingDetailsParams.newBuilder().setBillingProgram(4).build(), listener);
            }
        });
    }

    private static final int INVALID_STATE = -1;

    /**
     * 과금 서비스 연결 결과를 받기 위한 콜백.
     */
    /* package */
    interface ConnectionCallback {
        /**
         * 연결 결과가 돌아왔을 때 호출.
         *
         * @param billingResult 연결 결과 {@link BillingResult}.
         */
        void onResult(@NonNull BillingResult billingResult);
    }
}
