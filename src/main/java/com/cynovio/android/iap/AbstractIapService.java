/*
 * Adapts a MobillService to IapServiceContract. Each worker-thread method calls
 * Preconditions.checkInitialized, forwards its request to the Mobill service, maps the reply to
 * Iap types through PurchaseMapper, ProductMapper or SubscriptionStatusFactory, and rethrows any
 * MobillException as an IapException through IapExceptions. Product details are the only shared
 * state. queryProductDetails always asks the server and replaces the cached list, while
 * getProducts, getProduct and getFilteredProducts read that cache and query only while it is
 * empty. Subclasses still supply the remaining contract members, such as setup, dispose,
 * isFeatureSupported and getSupportedStores.
 */
package com.cynovio.android.iap;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.iap.mobill.ActivationRequest;
import com.cynovio.android.iap.mobill.MobillException;
import com.cynovio.android.iap.mobill.MobillService;
import com.cynovio.android.iap.mobill.PaymentLog;
import com.cynovio.android.iap.mobill.ProductDetails;
import com.cynovio.android.iap.mobill.ProductPurchaseRequest;
import com.cynovio.android.iap.mobill.Purchase2;
import com.cynovio.android.iap.mobill.PurchaseDataRequest;
import com.cynovio.android.iap.mobill.PurchaseStatusParams;
import com.cynovio.android.iap.mobill.PurchaseVerifyRequest;
import com.cynovio.android.iap.mobill.Reservation;
import com.cynovio.android.iap.mobill.UserIdQuery;
import com.cynovio.android.iap.mobill.UserIdRequest;
import com.cynovio.android.iap.mobill.UserSubscriptionQuery;

import java.util.function.Predicate;
import com.cynovio.android.iap.util.BillingUtils;
import com.cynovio.android.util.Preconditions;
import com.cynovio.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base in-app purchase service that delegates server requests to a Mobill service and caches the queried products.
 */
public abstract class AbstractIapService implements IapServiceContract {
    /**
     * Holds the result of the last successful product query. The list object is never replaced,
     * only cleared and refilled, so it also serves as the lock for every cache access.
     */
    @NonNull
    private final List<IapProduct> productCache;
    @NonNull
    private final Context context;
    @NonNull
    private final MobillService service;

    protected AbstractIapService(@NonNull Context context, @NonNull MobillService service) {
        this.productCache = new ArrayList<>();
        // Keeping the application context rather than the given one means this long-lived service
        // never holds on to a short-lived Activity.
        this.context = context.getApplicationContext();
        this.service = service;
    }

    /**
     * Checks four required fields in this order: product id, payment sequence, access token, user
     * key. It throws the IapExceptions constant tied to the first empty one. Only when all four
     * are present is the reservation built, with the product type supplied by the caller.
     */
    @NonNull
    public static IapReservation toIapReservation(@NonNull Reservation reservation, @NonNull String productType) throws IapException {
        String productId = reservation.getProductId();
        String paymentSequence = reservation.getPaymentSeq();
        String userKey = reservation.getUserKey();
        String accessToken = reservation.getAccessToken();

        if (StringUtils.isEmpty(productId)) {
            throw IapExceptions.EMPTY_PRODUCT_SEQUENCE;
        }

        if (StringUtils.isEmpty(paymentSequence)) {
            throw IapExceptions.EMPTY_STORE_CODE;
        }

        if (StringUtils.isEmpty(accessToken)) {
            throw IapExceptions.PRICE_INVALID;
        }

        if (StringUtils.isEmpty(userKey)) {
            throw IapExceptions.ITEM_ALREADY_OWNED;
        }

        return IapReservation.newBuilder()
                .setProductType(productType)
                .setProductId(productId)
                .setPaymentSequence(paymentSequence)
                .setUserId(userKey)
                .setAccessToken(accessToken)
                .setReservationTime(reservation.getRegisterTimeMillis())
                .setExtras(reservation.getAdditionalFields())
                .build();
    }

    @NonNull
    @Override
    @WorkerThread
    public List<IapProduct> getProducts(@NonNull ActivationRequest request) throws IapException {
        Preconditions.checkInitialized();

        // The emptiness check and the fallback query run under one lock. queryProductDetails takes
        // the same monitor again, which Java allows re-entrantly. A cache hit returns a copy, so
        // callers cannot change the cache. An empty server answer leaves the cache empty, so each
        // later call queries the server again.
        synchronized (productCache) {
            return productCache.isEmpty() ? queryProductDetails(request) : new ArrayList<>(productCache);
        }
    }

    @Override
    @NonNull
    @WorkerThread
    public IapProduct getProduct(@NonNull ActivationRequest request, @NonNull final String productId) throws IapException {
        Preconditions.checkInitialized();

        // Filters the cache-backed product list for an exact, case-sensitive id match.
        final List<IapProduct> productList = getFilteredProducts(request, new Predicate<IapProduct>() {
            @Override
            public boolean test(IapProduct value) {
                return productId.equals(value.getProductId());
            }
        });

        // No match raises an error built from the requested id. If several products share the id,
        // the first one in list order is returned.
        if (productList.isEmpty()) {
            throw IapExceptions.fromProductError(productId);
        }

        return productList.get(0);
    }

    @Override
    @NonNull
    @WorkerThread
    public IapPurchase getPurchase(@NonNull PurchaseDataRequest purchaseDataRequest) throws IapException {
        Preconditions.checkInitialized();

        try {
            // Only MobillException from the server call is translated here. The mapped purchase is
            // returned directly.
            return PurchaseMapper.toIapPurchase(service.getPurchase(purchaseDataRequest));
        } catch (MobillException e) {
            throw IapExceptions.fromMobillException(e);
        }
    }

    @Override
    @NonNull
    @WorkerThread
    public List<IapProduct> queryFilteredProducts(@NonNull ActivationRequest request, @NonNull Predicate<IapProduct> dismissProtocol) throws IapException {
        Preconditions.checkInitialized();

        List<IapProduct> iapProductList = new ArrayList<>();

        // Always queries the server, refreshing the cache as a side effect, and keeps the products
        // for which dismissProtocol returns true. Unlike getFilteredProducts, it never serves from
        // the cache.
        for (IapProduct iapProduct : queryProductDetails(request)) {
            if (dismissProtocol.test(iapProduct)) {
                iapProductList.add(iapProduct);
            }
        }

        return iapProductList;
    }

    @NonNull
    @Override
    public String getAppKey() {
        return service.getAppKey();
    }

    @NonNull
    @Override
    @WorkerThread
    public List<IapPurchase> queryConsumablePurchases(@NonNull UserIdQuery request) throws IapException {
        Preconditions.checkInitialized();

        List<IapPurchase> purchaseList = new ArrayList<>();

        try {
            // Maps each purchase in server order. An empty server list yields an empty result, not
            // an error.
            for (Purchase2 purchase : service.queryConsumablePurchases(request)) {
                purchaseList.add(PurchaseMapper.toIapPurchase(purchase));
            }

            return purchaseList;
        } catch (MobillException e) {
            throw IapExceptions.fromMobillException(e);
        }
    }

    @NonNull
    @Override
    @WorkerThread
    public IapReservation reserve(@NonNull ProductPurchaseRequest request) throws IapException {
        Preconditions.checkInitialized();

        Reservation reservation;

        try {
            reservation = service.reserve(request);
        } catch (MobillException e) {
            throw IapExceptions.fromMobillException(e);
        }

        // Mapping happens outside the try block, so an IapException from toIapReservation reaches
        // the caller as thrown instead of passing through fromMobillException.
        return toIapReservation(reservation, request.getProductType());
    }

    @WorkerThread
    @Override
    public void consume(@NonNull PurchaseStatusParams purchaseStatusParams) throws IapException {
        Preconditions.checkInitialized();

        try {
            service.consume(purchaseStatusParams);
        } catch (MobillException e) {
            throw IapExceptions.fromMobillException(e);
        }
    }

    @NonNull
    @Override
    public String getStoreCode() {
        return service.getStoreCode();
    }

    @WorkerThread
    @Override
    public void restoreReservation(@NonNull PaymentLog paymentLog) throws IapException {
        Preconditions.checkInitialized();

        try {
            service.restoreReservation(paymentLog);
        } catch (MobillException e) {
            throw IapExceptions.fromMobillException(e);
        }
    }

    @NonNull
    @Override
    @WorkerThread
    public List<IapPurchase> queryActivatedPurchases(@NonNull UserIdRequest request) throws IapException {
        Preconditions.checkInitialized();

        List<IapPurchase> purchaseList = new ArrayList<>();

        try {
            // Same mapping as queryConsumablePurchases, applied to activated purchases.
            for (Purchase2 purchase : service.queryActivatedPurchases(request)) {
                purchaseList.add(PurchaseMapper.toIapPurchase(purchase));
            }

            return purchaseList;
        } catch (MobillException e) {
            throw IapExceptions.fromMobillException(e);
        }
    }

    @NonNull
    @Override
    public Context getContext() {
        return context;
    }

    @NonNull
    @Override
    public String getPackageName() {
        return service.getPackageName();
    }

    @NonNull
    @Override
    @WorkerThread
    public List<SubscriptionStatus> querySubscriptionStatus(@NonNull UserSubscriptionQuery request) throws IapException {
        Preconditions.checkInitialized();

        List<SubscriptionStatus> subscriptionStatusList = new ArrayList<>();
        // Read once and passed to every created status.
        String packageName = service.getPackageName();

        try {
            // The fully qualified name is needed because the Mobill type has the same simple name
            // as this package's SubscriptionStatus, the type that is returned.
            for (com.cynovio.android.iap.mobill.SubscriptionStatus status : service.querySubscriptionStatus(request)) {
                subscriptionStatusList.add(SubscriptionStatusFactory.createFromPackage(packageName, status));
            }

            return subscriptionStatusList;
        } catch (MobillException e) {
            throw IapExceptions.fromMobillException(e);
        }
    }

    @NonNull
    @Override
    public ServiceZone getServiceZone() {
        return service.getServiceZone();
    }

    @NonNull
    @Override
    public String getPriceCurrencyCode() {
        return BillingUtils.getCountryCode(context);
    }

    @NonNull
    @Override
    @WorkerThread
    public IapPurchase verifyPurchase(@NonNull PurchaseVerifyRequest request) throws IapException {
        Preconditions.checkInitialized();

        try {
            return PurchaseMapper.toIapPurchase(service.verifyPurchase(request));
        } catch (MobillException e) {
            throw IapExceptions.fromMobillException(e);
        }
    }

    @Override
    @NonNull
    @WorkerThread
    public List<IapProduct> queryProductDetails(@NonNull ActivationRequest request) throws IapException {
        Preconditions.checkInitialized();

        // Products are mapped into this local list before the cache is touched. If the request or
        // the mapping fails, the method exits before the clear and the previous cache survives.
        List<IapProduct> productList = new ArrayList<>();

        synchronized (productCache) {
            try {
                for (ProductDetails productDetails : service.queryProductDetails(request)) {
                    productList.add(ProductMapper.toIapProduct(productDetails));
                }

                // The clear and the refill happen under the lock, so getProducts never sees a
                // half-filled cache.
                productCache.clear();
                productCache.addAll(productList);
            } catch (MobillException e) {
                throw IapExceptions.fromMobillException(e);
            }
        }

        // Returns the local list rather than the cache, so callers cannot change the cached
        // products through it.
        return productList;
    }

    @Override
    @NonNull
    @WorkerThread
    public List<IapProduct> getFilteredProducts(@NonNull ActivationRequest request, @NonNull Predicate<IapProduct> dismissProtocol) throws IapException {
        Preconditions.checkInitialized();

        List<IapProduct> iapProductList = new ArrayList<>();

        // Reads through getProducts, so the server is queried only when the cache is empty.
        for (IapProduct iapProduct : getProducts(request)) {
            if (dismissProtocol.test(iapProduct)) {
                iapProductList.add(iapProduct);
            }
        }

        return iapProductList;
    }
}
