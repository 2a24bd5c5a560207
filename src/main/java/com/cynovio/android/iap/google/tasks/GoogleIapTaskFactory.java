/*
 * Creates the task objects that run each in-app purchase operation against one GoogleIapClient
 * held for the factory's lifetime. Each public method builds a new task from that client and the
 * caller's arguments and returns it unstarted; the work runs only when the caller invokes the
 * returned CallableTask. The factory keeps no other state, so calls to it can come in any order
 * and each task is independent of the others.
 */
package com.cynovio.android.iap.google.tasks;

import android.app.Activity;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.iap.CallableTask;
import com.cynovio.android.iap.PurchaseUpdates;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapPurchaseFlowParams;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapResultException;
import com.cynovio.android.iap.SubscriptionStatus;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.IapAccount;

import java.util.List;

public class GoogleIapTaskFactory {
    @NonNull
    private final GoogleIapClient iapClient;

    /**
     * Private so that instances come only from create, which takes the client every task will
     * share.
     */
    private GoogleIapTaskFactory(@NonNull GoogleIapClient googleClient) {
        this.iapClient = googleClient;
    }

    public static GoogleIapTaskFactory create(@NonNull GoogleIapClient googleClient) {
        return new GoogleIapTaskFactory(googleClient);
    }

    /**
     * The parameter object is flattened into the task's positional constructor arguments, so
     * reordering either side changes which value ends up in which task field.
     */
    @NonNull
    public CallableTask<Void> launchPurchaseFlow(@NonNull Activity activity, @Nullable IapAccount user, @NonNull IapPurchaseFlowParams purchaseFlowParams) {
        return new LaunchPurchaseFlowTask(iapClient, activity, user,
                purchaseFlowParams.getProductId(), purchaseFlowParams.getDeveloperPayload(), purchaseFlowParams.getExtras(), purchaseFlowParams.getPromotionId(), purchaseFlowParams.getProductType());
    }

    @NonNull
    public CallableTask<Void> login(@Nullable IapAccount user) {
        return new LoginTask(iapClient, user);
    }

    /**
     * Passes the billing result and the possibly null list of updated purchases straight to an
     * UpdatePurchasesTask; the returned task yields the list of per-purchase failures rather than
     * throwing on the first one.
     */
    @NonNull
    public CallableTask<List<IapResultException>> queryPurchaseHistory(@Nullable IapAccount user, @NonNull IapResult result, @Nullable List<GoogleIapClient.UpdatedPurchase> updatedPurchases) {
        return new UpdatePurchasesTask(iapClient, user, result, updatedPurchases);
    }

    @NonNull
    public CallableTask<Void> consumePurchase(@Nullable IapAccount user, @NonNull PurchaseUpdates.ResultCallback callback) {
        return new SetupTask(iapClient, user, callback);
    }

    /**
     * forceRefresh is only stored by the task and passed on to its activated-purchase lookups.
     */
    @NonNull
    public CallableTask<List<IapPurchase>> queryActivatedPurchases(@Nullable IapAccount user, boolean forceRefresh) {
        return new QueryActivatedPurchasesTask(iapClient, user, forceRefresh);
    }

    /**
     * The returned pair holds the usable product details first and the products that could not be
     * offered second.
     */
    @NonNull
    public CallableTask<Pair<List<IapProductDetails>, List<IapProduct>>> queryProductsDetails(@Nullable IapAccount user) {
        return new QueryProductsDetailsTask(iapClient, user);
    }

    @NonNull
    public CallableTask<List<IapPurchase>> queryConsumablePurchases(@Nullable IapAccount user, boolean forceRefresh) {
        return new QueryConsumablePurchasesTask(iapClient, user, forceRefresh);
    }

    @NonNull
    public CallableTask<List<SubscriptionStatus>> querySubscriptionsStatus(@Nullable IapAccount user, boolean forceRefresh) {
        return new QuerySubscriptionsStatusTask(iapClient, user, forceRefresh);
    }
}
