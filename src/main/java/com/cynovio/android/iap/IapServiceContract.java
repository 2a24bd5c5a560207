package com.cynovio.android.iap;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.annotation.MainThread;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.iap.mobill.ActivationRequest;
import com.cynovio.android.iap.mobill.PaymentLog;
import com.cynovio.android.iap.mobill.ProductPurchaseRequest;
import com.cynovio.android.iap.mobill.PurchaseDataRequest;
import com.cynovio.android.iap.mobill.PurchaseStatusParams;
import com.cynovio.android.iap.mobill.PurchaseVerifyRequest;
import com.cynovio.android.iap.mobill.UserIdQuery;
import com.cynovio.android.iap.mobill.UserIdRequest;
import com.cynovio.android.iap.mobill.UserSubscriptionQuery;

import java.util.function.Predicate;

import java.util.List;

/**
 * Contract of an in-app purchase service.
 */
public interface IapServiceContract {
    /**
     * Callback for {@link #setup(ResultCallback)}
     */
    interface ResultCallback {
        /**
         * Request result callback.
         *
         * @param result {@link IapResult} instance
         */
        void onResult(@NonNull IapResult result);
    }

    /**
     * Returns the product details registered on the IAP server.
     *
     * @param request activation request data
     * @return list of {@link IapProduct}
     * @throws IapException Request error.
     * @see IapProduct
     */
    @NonNull
    @WorkerThread
    List<IapProduct> getProducts(@NonNull ActivationRequest request) throws IapException;

    /**
     * Returns the product details of a specific product registered on the IAP server.
     *
     * @param request   activation request data
     * @param productId product id to query.
     * @return {@link IapProduct}
     * @throws IapException Request error.
     * @see IapProduct
     */
    @NonNull
    @WorkerThread
    IapProduct getProduct(@NonNull ActivationRequest request, @NonNull String productId) throws IapException;

    /**
     * Looks up a single purchase on the server.
     */
    @NonNull
    @WorkerThread
    IapPurchase getPurchase(@NonNull PurchaseDataRequest purchaseDataRequest) throws IapException;

    /**
     * Filters a fresh product query. A product is kept when the filter's test returns true.
     */
    @NonNull
    @WorkerThread
    List<IapProduct> queryFilteredProducts(@NonNull ActivationRequest request, @NonNull Predicate<IapProduct> dismissProtocol) throws IapException;

    /**
     * Checks whether the given feature is supported.
     *
     * @param feature feature to check.
     * @return {@code true} if the feature is supported.
     */
    boolean isFeatureSupported(@NonNull String feature);

    /**
     * App key of the underlying server service.
     */
    @NonNull
    String getAppKey();

    /**
     * Lists consumable purchases for the user in the query.
     */
    @WorkerThread
    @NonNull
    List<IapPurchase> queryConsumablePurchases(@NonNull UserIdQuery request) throws IapException;

    /**
     * Reserves a purchase of a product.
     *
     * @param request product purchase request.
     * @return {@link IapReservation}
     * @throws IapException Request error.
     */
    @NonNull
    @WorkerThread
    IapReservation reserve(@NonNull ProductPurchaseRequest request) throws IapException;

    /**
     * Consumes a purchase.
     *
     * @param purchaseStatusParams purchase to consume.
     * @throws IapException Request error.
     */
    @WorkerThread
    void consume(@NonNull PurchaseStatusParams purchaseStatusParams) throws IapException;

    /**
     * Dispose the service.
     */
    @MainThread
    void dispose();

    /**
     * Store code this service was created for.
     */
    @NonNull
    String getStoreCode();

    /**
     * Passes the payment log to the server so the reservation it describes is restored.
     */
    @WorkerThread
    void restoreReservation(@NonNull PaymentLog paymentLog) throws IapException;

    /**
     * Lists purchases that are currently active for the user.
     */
    @WorkerThread
    @NonNull
    List<IapPurchase> queryActivatedPurchases(@NonNull UserIdRequest request) throws IapException;

    /**
     * get {@link Context}.
     *
     * @return {@link Context}
     */
    @NonNull
    Context getContext();

    /**
     * Package name reported by the underlying server service.
     */
    @NonNull
    String getPackageName();

    /**
     * Returns subscription statuses for the user in the query.
     */
    @WorkerThread
    @NonNull
    List<SubscriptionStatus> querySubscriptionStatus(@NonNull UserSubscriptionQuery request) throws IapException;

    @NonNull
    ServiceZone getServiceZone();

    /**
     * Codes of the stores this implementation supports.
     */
    @NonNull
    String[] getSupportedStores();

    /**
     * In AbstractIapService this is derived from the context through BillingUtils.
     */
    @NonNull
    String getPriceCurrencyCode();

    /**
     * Sends the purchase to the server for verification and returns the resulting purchase.
     */
    @WorkerThread
    @NonNull
    IapPurchase verifyPurchase(@NonNull PurchaseVerifyRequest request) throws IapException;

    /**
     * Setup the service.
     *
     * @param callback callback for service setup.
     */
    @MainThread
    void setup(@NonNull ResultCallback callback);

    /**
     * Always asks the server. In AbstractIapService it also replaces the cached product list.
     */
    @WorkerThread
    @NonNull
    List<IapProduct> queryProductDetails(@NonNull ActivationRequest request) throws IapException;

    /**
     * In AbstractIapService this filters the cached list and queries the server only when the
     * cache is empty.
     */
    @WorkerThread
    @NonNull
    List<IapProduct> getFilteredProducts(@NonNull ActivationRequest request, @NonNull Predicate<IapProduct> dismissProtocol) throws IapException;
}
