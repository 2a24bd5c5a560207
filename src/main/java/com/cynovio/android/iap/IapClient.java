/*
 * Declares the contract for an in-app purchase client. It covers store and app identity getters,
 * purchase and product queries keyed by ActivationStatus or typed query objects, order, consume
 * and acknowledge calls, a feature check, and an error callback. Every method that throws
 * IapException is also annotated @WorkerThread, so callers run it off the main thread and handle
 * failure at each call. setErrorListener installs a listener that is handed an IapResult.
 */
package com.cynovio.android.iap;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.annotation.f1;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.function.Filter;
import com.cynovio.android.iap.mobill.ActivationStatus;
import com.cynovio.android.iap.mobill.PaymentLogParams;
import com.cynovio.android.iap.mobill.ProductPurchaseRequest;
import com.cynovio.android.iap.mobill.PurchaseInfo;
import com.cynovio.android.iap.mobill.PurchaseStatus;
import com.cynovio.android.iap.mobill.PurchaseVerifyRequest;
import com.cynovio.android.iap.mobill.SubscriptionQuery;
import com.cynovio.android.iap.mobill.UserAccountQuery;
import com.cynovio.android.iap.mobill.UserPurchaseQuery;

import java.util.List;

public interface IapClient {

    /**
     * Listener to receive errors.
     */
    interface ErrorListener {
        /**
         * The result passed in is declared non-null, so a listener can read it without a null
         * check.
         */
        void onError(@NonNull IapResult result);
    }

    /**
     * 특성을 지원하는지 여부를 반환합니다.
     *
     * @param feature 확인 할 특성.
     * @return 특성을 지원하면 true, 그렇지 않으면 false.
     */
    boolean isSupported(@NonNull String feature);

    @NonNull
    @WorkerThread
    List<IapProduct> queryPurchases(@NonNull ActivationStatus activationStatus) throws IapException;

    @NonNull
    @WorkerThread
    List<IapProduct> getCachedPurchases(@NonNull ActivationStatus activationStatus) throws IapException;

    @NonNull
    @WorkerThread
    IapProduct findPurchase(@NonNull ActivationStatus activationStatus, @NonNull String productId) throws IapException;

    /**
     * Takes the same ActivationStatus as queryPurchases plus a Filter over IapProduct, and returns
     * a non-null list.
     */
    @NonNull
    @WorkerThread
    List<IapProduct> filterPurchases(@NonNull ActivationStatus activationStatus,
                                     @NonNull Filter<IapProduct> filter) throws IapException;

    @NonNull
    @WorkerThread
    IapPurchase queryProductDetail(@NonNull PurchaseInfo purchaseInfo) throws IapException;

    @NonNull
    String getAppKey();

    @NonNull
    @WorkerThread
    List<IapPurchase> queryProducts(@NonNull UserAccountQuery query) throws IapException;

    /**
     * Turns a ProductPurchaseRequest into an IapReservation rather than a finished purchase.
     */
    @NonNull
    @WorkerThread
    IapReservation requestOrder(@NonNull ProductPurchaseRequest request) throws IapException;

    /**
     * Returns nothing, so failure can only surface as a thrown IapException.
     */
    @WorkerThread
    void consumePurchase(@NonNull PurchaseStatus purchaseStatus) throws IapException;

    @f1
    void dispose();

    @f1
    void setErrorListener(@NonNull ErrorListener errorListener);

    @NonNull
    String getStoreCode();

    /**
     * Like consumePurchase, this gives no result value, and an IapException is its only failure
     * signal.
     */
    @WorkerThread
    void acknowledgePurchase(@NonNull PaymentLogParams paymentLogParams) throws IapException;

    @NonNull
    Context getContext();

    @NonNull
    @WorkerThread
    List<IapPurchase> queryProductList(@NonNull UserPurchaseQuery query) throws IapException;

    @NonNull
    String getStoreName();

    @NonNull
    @WorkerThread
    List<SubscriptionStatus> queryOrders(@NonNull SubscriptionQuery query) throws IapException;

    @NonNull
    ServiceZone getServiceZone();

    /**
     * Iap client 에 제공하는 특성들을 반환합니다.
     *
     * @return 특성.
     */
    @NonNull
    String[] getFeatures();

    @NonNull
    String getPackageName();

    /**
     * Mirrors filterPurchases with the same arguments, paired with getCachedPurchases the way
     * filterPurchases pairs with queryPurchases.
     */
    @NonNull
    @WorkerThread
    List<IapProduct> filterCachedPurchases(@NonNull ActivationStatus activationStatus,
                                           @NonNull Filter<IapProduct> filter) throws IapException;

    /**
     * Returns one IapPurchase for a PurchaseVerifyRequest, unlike queryProducts and
     * queryProductList, which return lists.
     */
    @NonNull
    @WorkerThread
    public IapPurchase queryProductSubscription(@NonNull PurchaseVerifyRequest request) throws IapException;
}
