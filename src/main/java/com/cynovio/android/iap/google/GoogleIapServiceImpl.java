/*
 * Wraps a GoogleIapClient so that store and server calls run as CallableTasks built by
 * GoogleIapTaskFactory on a TaskExecutor, with results posted back to the main thread. startSetup
 * creates the executor and marks setup done, and dispose undoes both. Until setup, and after
 * dispose, executeTask answers every query with SERVICE_DISCONNECTED. The current user account is
 * guarded by lock and passed into every task. Client events arrive through onUpdated and
 * onReceived and are forwarded to the registered listeners.
 */
package com.cynovio.android.iap.google;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.iap.CallableTask;
import com.cynovio.android.iap.PurchaseUpdates;
import com.cynovio.android.iap.IapResults;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExternalPaymentBillingDetails;
import com.cynovio.android.iap.IapExternalPaymentReportingDetails;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapPurchaseFlowParams;
import com.cynovio.android.iap.IapQueryPurchasesParams;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapResultException;
import com.cynovio.android.iap.SubscriptionStatus;
import com.cynovio.android.iap.TaskExecutor;
import com.cynovio.android.iap.google.audit.AuditLogger;
import com.cynovio.android.iap.google.tasks.GoogleIapTaskFactory;


import java.util.Collections;
import java.util.function.BiConsumer;
import java.util.List;

import com.cynovio.android.util.Preconditions;
import com.cynovio.android.util.StringUtils;
import com.cynovio.android.util.ThreadUtils;

class GoogleIapServiceImpl extends GoogleIapService implements
        GoogleIapClient.PurchaseUpdatedListener,
        GoogleIapClient.PurchaseListener {

    private static final String LOG_TAG = "GoogleIapService";

    /**
     * Guards setupDone and userAccount, so that login, logout and setup do not interleave and a
     * login is issued at most once per change.
     */
    @NonNull
    private final Object lock = new Object();

    @NonNull
    private final Context context;

    @NonNull
    private final GoogleIapClient billingClient;

    /**
     * Non-null only between startSetup and dispose; executeTask treats null as disconnected.
     */
    @Nullable
    private TaskExecutor taskExecutor;

    /**
     * Set in startSetup and cleared in dispose; while false, queued work is refused and setUserId
     * only stores the account.
     */
    private boolean setupDone;

    /**
     * Null means no user. It may be set before setup, and startSetup then logs it in.
     */
    @Nullable
    private IapAccount userAccount;

    /**
     * Receives the per-purchase results from onUpdated and the launch errors from updatePurchases;
     * dispose clears it.
     */
    @Nullable
    private PurchaseUpdates.ProductsCallback externalPaymentListener;

    /**
     * Receives the external-payment details from onReceived; set through setUpdateListener.
     */
    @Nullable
    private PurchaseUpdates.PurchaseUpdateListener purchaseListener;

    GoogleIapServiceImpl(@NonNull Context context,
                         @NonNull String appKey,
                         @NonNull PurchaseUpdates.ProductsCallback listener,
                         @NonNull ServiceZone serviceZone,
                         boolean logDebug) {
        this.context = context;
        // This instance is registered as the updated-purchase listener in all cases, but as the
        // purchase listener only when logDebug is true, and logDebug also switches the client into
        // test mode.
        this.billingClient = new GoogleIapClient.Builder(context)
                .setAppKey(appKey)
                .setServiceZone(serviceZone)
                .setPurchaseUpdatedListener(this)
                .setPurchaseListener(logDebug ? this : null)
                .setTestMode(logDebug)
                .build();

        this.userAccount = null;
        this.externalPaymentListener = listener;
    }

    /**
     * Hops to the main thread so that callback code never runs on the billing client's thread.
     */
    private static void postPurchaseCallback(PurchaseUpdates.PurchaseCallback callback,
                                             IapResult result,
                                             IapExternalPaymentReportingDetails details) {
        ThreadUtils.postToMainThread(() -> invokeListener(callback, result, details));
    }

    /**
     * Used where a task has no result worth reporting, as for login or the setup consume task.
     */
    @NonNull
    private static BiConsumer<IapResult, Void> emptyResultCallback() {
        return new BiConsumer<IapResult, Void>() {
            @Override
            public void accept(IapResult result, Void aVoid) {
                // do nothing.
            }
        };
    }

    /**
     * Delivers the availability result on the main thread, whichever thread the client reported
     * on.
     */
    private void postAvailabilityResult(PurchaseUpdates.StatusCallback callback, IapResult result) {
        ThreadUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    private static void invokeListener(PurchaseUpdates.PurchaseCallback callback,
                                       IapResult result,
                                       IapExternalPaymentReportingDetails details) {
        callback.onResult(result, details);
    }

    /**
     * Every public query funnels through here, so the disconnected check lives in one place. The
     * refusal calls back synchronously on the caller's thread with a null value; the callers' own
     * callbacks still post to the main thread.
     */
    private <T> void executeTask(@NonNull CallableTask<T> task, @NonNull BiConsumer<IapResult, T> callback) {
        // Copied to a local so that a dispose clearing the field between the check and execute
        // cannot cause a null dereference.
        TaskExecutor executor = taskExecutor;

        if (!setupDone || executor == null) {
            callback.accept(IapResults.SERVICE_DISCONNECTED, null);
            return;
        }

        executor.execute(task, callback);
    }

    /**
     * Fire-and-forget: the login result is discarded. Callers hold lock and have already checked
     * that setup is done.
     */
    private void loginUser(@NonNull IapAccount account) {
        CallableTask<Void> task = GoogleIapTaskFactory.create(billingClient).login(account);
        executeTask(task, emptyResultCallback());
    }

    /**
     * Registers once with the client rather than running a task, so no setup check applies here.
     */
    @Override
    public void checkSupport(@NonNull PurchaseUpdates.PurchaseCallback callback) {
        billingClient.registerDetailsCallback(
                (result, details) -> postPurchaseCallback(callback, result, details));
    }

    @Override
    public void checkPurchaseSupport(@NonNull PurchaseUpdates.StatusCallback callback) {
        IapLog.logDebug(LOG_TAG, "Check external payment availability.");

        billingClient.registerResultListener(
                result -> postAvailabilityResult(callback, result));
    }

    /**
     * Must run on the main thread. Once setupDone is cleared, later executeTask calls report
     * SERVICE_DISCONNECTED instead of reaching a stopped executor.
     */
    @MainThread
    @Override
    public void dispose() {
        IapLog.logDebug(LOG_TAG, "Dispose the google billing service.");

        Preconditions.checkMainThread("GoogleIapService#dispose() method should be called from the UI thread");

        // Clearing the account here means a later startSetup does not log the old user back in.
        synchronized (lock) {
            setupDone = false;
            userAccount = null;
        }

        // shutdownNow interrupts tasks already running, and their callbacks may then never fire.
        if (taskExecutor != null) {
            taskExecutor.shutdownNow();
            taskExecutor = null;
        }

        // Posts from notifyPurchases that are already queued see null at run time and are dropped.
        externalPaymentListener = null;

        billingClient.dispose();
    }

    /**
     * Queries consumable purchases from this store only, since queryAllStores is false.
     */
    @Override
    public void purchase(@NonNull Activity activity, @NonNull PurchaseUpdates.PurchasesCallback callback) {
        purchaseSubscriptionItem(
                activity,
                (new IapQueryPurchasesParams.IapQueryPurchasesParamsBuilder())
                        .setQueryAllStores(false)
                        .build(),
                callback
        );
    }

    /**
     * Runs the activated-purchases query, passing the caller's store scope through.
     */
    @Override
    public void purchaseItem(@NonNull Activity activity,
                             @NonNull IapQueryPurchasesParams params,
                             @NonNull PurchaseUpdates.PurchasesCallback callback) {
        IapLog.logDebug(LOG_TAG, "Query the activated purchases.");

        CallableTask<List<IapPurchase>> task = GoogleIapTaskFactory.create(billingClient)
                .queryActivatedPurchases(userAccount, params.isQueryAllStores());

        executeTask(task, new BiConsumer<IapResult, List<IapPurchase>>() {
            @Override
            public void accept(IapResult result, List<IapPurchase> purchases) {
                ThreadUtils.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result, purchases);
                    }
                });
            }
        });
    }

    /**
     * Queries activated purchases across all stores, since queryAllStores is true.
     */
    @Override
    public void purchaseSubscription(@NonNull Activity activity, @NonNull PurchaseUpdates.PurchasesCallback callback) {
        IapLog.logDebug(LOG_TAG, "Query the activated purchases.");

        purchaseItem(
                activity,
                (new IapQueryPurchasesParams.IapQueryPurchasesParamsBuilder())
                        .setQueryAllStores(true)
                        .build(),
                callback
        );
    }

    /**
     * Runs the consumable-purchases query; a null list is passed through unchanged, as in the
     * disconnected case.
     */
    @Override
    public void purchaseSubscriptionItem(@NonNull Activity activity,
                                         @NonNull IapQueryPurchasesParams params,
                                         @NonNull PurchaseUpdates.PurchasesCallback callback) {
        IapLog.logDebug(LOG_TAG, "Query the consumable purchases.");

        CallableTask<List<IapPurchase>> task = GoogleIapTaskFactory.create(billingClient)
                .queryConsumablePurchases(userAccount, params.isQueryAllStores());

        executeTask(task, new BiConsumer<IapResult, List<IapPurchase>>() {
            @Override
            public void accept(IapResult result, List<IapPurchase> purchases) {
                ThreadUtils.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result, purchases);
                    }
                });
            }
        });
    }

    /**
     * The order matters. The consume task is delivered before the executor exists. The executor is
     * then created before setupDone is set, so any caller that sees setupDone also finds an
     * executor.
     */
    @MainThread
    @Override
    public void startSetup(@NonNull PurchaseUpdates.ResultCallback callback) {
        IapLog.logVerbose(LOG_TAG, "Start setup the google billing service.\n"
                + "- appKey: " + billingClient.getAppKey() + "\n"
                + "- serviceZone: " + billingClient.getServiceZone());

        Preconditions.checkMainThread("GoogleIapService#startSetup() method should be called from the UI thread");

        // The caller's setup callback is handed to the consume task, and that task reports
        // completion to it; the empty consumer here only satisfies deliverResult.
        CallableTask<Void> consumeTask = GoogleIapTaskFactory.create(billingClient)
                .consumePurchase(userAccount, callback);

        consumeTask.deliverResult(emptyResultCallback());

        taskExecutor = new TaskExecutor();

        synchronized (lock) {
            setupDone = true;

            // Handles a setUserId call made before setup, which only stored the account.
            if (userAccount != null) {
                loginUser(userAccount);
            }
        }
    }

    /**
     * Enriches each client update through the purchase-history task and then forwards the
     * per-purchase outcomes.
     */
    @Override
    public void onUpdated(@NonNull IapResult result, @Nullable List<GoogleIapClient.UpdatedPurchase> purchases) {
        IapLog.logVerbose(LOG_TAG, "Purchases updated.\n"
                + "- code: " + result.getCode() + "\n"
                + "- message: " + result.getCode() + "\n"
                + "- purchases: " + purchases);

        CallableTask<List<IapResultException>> task = GoogleIapTaskFactory.create(billingClient)
                .queryPurchaseHistory(userAccount, result, purchases);

        executeTask(task, new BiConsumer<IapResult, List<IapResultException>>() {
            @Override
            public void accept(@NonNull IapResult result, @Nullable List<IapResultException> purchases) {
                // A null or empty list produces no notification, and the overall result is not
                // forwarded at all.
                if (purchases != null && !purchases.isEmpty()) {
                    notifyPurchases(purchases);
                }
            }
        });
    }

    /**
     * Reads the listener on the main thread at run time, so that a dispose queued in between is
     * respected.
     */
    private void notifyPurchases(@NonNull List<IapResultException> purchases) {
        ThreadUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (externalPaymentListener != null) {
                    externalPaymentListener.onResult(purchases);
                }
            }
        });
    }

    /**
     * Read under lock so that a concurrent setUserId is seen either before or after its change,
     * never in between.
     */
    @Override
    @Nullable
    public String getUserId() {
        synchronized (lock) {
            return userAccount != null ? userAccount.getAccountId() : null;
        }
    }

    /**
     * Called by the client only when it was built with logDebug true.
     */
    @Override
    public void onReceived(@NonNull IapExternalPaymentBillingDetails details) {
        IapLog.logVerbose(LOG_TAG, "User selected external payment."
                + "\n- details: " + details);

        // The purchase state is reset before the listener is notified, so the listener's code runs
        // with the state already cleared.
        billingClient.resetPurchaseState();

        ThreadUtils.postToMainThread(() -> notifyExternalPayment(details));
    }

    private void notifyExternalPayment(IapExternalPaymentBillingDetails details) {
        if (purchaseListener != null) {
            purchaseListener.onResult(IapResults.SUCCESS, details);
        }
    }

    /**
     * The task yields a Pair holding details and products; both are delivered separately.
     */
    @Override
    public void queryProductDetails(@NonNull Activity activity, @NonNull PurchaseUpdates.ProductDetailsCallback callback) {
        IapLog.logDebug(LOG_TAG, "Query the product details.");

        CallableTask<Pair<List<IapProductDetails>, List<IapProduct>>> task =
                GoogleIapTaskFactory.create(billingClient)
                        .queryProductsDetails(userAccount);

        executeTask(task, new BiConsumer<IapResult, Pair<List<IapProductDetails>, List<IapProduct>>>() {
            @Override
            public void accept(@NonNull IapResult result, @Nullable Pair<List<IapProductDetails>, List<IapProduct>> pair) {
                ThreadUtils.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null pair, as on disconnection, gives null for both lists rather than
                        // throwing.
                        List<IapProductDetails> details = (pair != null) ? pair.first : null;
                        List<IapProduct> products = (pair != null) ? pair.second : null;
                        callback.onResult(result, details, products);
                    }
                });
            }
        });
    }

    /**
     * activeOnly is passed straight to the status query task.
     */
    @Override
    public void querySubscriptionStatuses(@NonNull Activity activity,
                                          boolean activeOnly,
                                          @NonNull PurchaseUpdates.SubscriptionStatusCallback callback) {
        IapLog.logDebug(LOG_TAG, "Query the subscriptions status.");

        CallableTask<List<SubscriptionStatus>> task =
                GoogleIapTaskFactory.create(billingClient)
                        .querySubscriptionsStatus(userAccount, activeOnly);

        executeTask(task, new BiConsumer<IapResult, List<SubscriptionStatus>>() {
            @Override
            public void accept(IapResult result, List<SubscriptionStatus> subscriptionStatusList) {
                ThreadUtils.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result, subscriptionStatusList);
                    }
                });
            }
        });
    }

    /**
     * Null is allowed and stops notifications from onReceived.
     */
    @Override
    public void setUpdateListener(@Nullable PurchaseUpdates.PurchaseUpdateListener listener) {
        this.purchaseListener = listener;
    }

    /**
     * Only failures are reported here. An error result is wrapped as an IapResultException and
     * sent as a one-element list through the same path as onUpdated.
     */
    @Override
    public void updatePurchases(@NonNull Activity activity, @NonNull IapPurchaseFlowParams params) {
        IapLog.logVerbose(LOG_TAG, "Launch the purchase flow: " + params);

        CallableTask<Void> task = GoogleIapTaskFactory
                .create(billingClient)
                .launchPurchaseFlow(activity, userAccount, params);

        executeTask(task, new BiConsumer<IapResult, Void>() {
            @Override
            public void accept(IapResult result, Void aVoid) {
                if (result.isError()) {
                    IapResultException exception = new IapResultException(result);
                    notifyPurchases(Collections.singletonList(exception));
                }
            }
        });
    }

    /**
     * Holding lock across the whole change keeps the login decision consistent with setupDone.
     */
    @Override
    public void setUserId(@Nullable String userId) {
        synchronized (lock) {
            IapLog.logVerbose(LOG_TAG, "Set the user id: " + userId);

            // TextUtils.equals treats two nulls as equal. For example, with the current id "a",
            // calling setUserId("a") returns here without a second login.
            if (TextUtils.equals(userAccount != null ? userAccount.getAccountId() : null, userId)) {
                // The user id is same with current userAccount instance.
                return;
            }

            // Cleared first, so an empty id or a failed parse both leave the user logged out.
            userAccount = null;

            if (!StringUtils.isEmpty(userId)) {
                try {
                    userAccount = IapAccount.fromAccountId(userId);

                } catch (IapException e) {
                    // The account is null at this point, so the audit entry carries no account.
                    AuditLogger.create(billingClient)
                            .logTaskError(
                                    "LOGIN",
                                    "LOGIN",
                                    StringUtils.nullToEmpty(e.getMessage()),
                                    userAccount,
                                    e
                            );
                }
            }

            // Before setup the account is only stored; startSetup logs it in later.
            if (!setupDone || userAccount == null) {
                return;
            }

            loginUser(userAccount);
        }
    }
}
