package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.http.HttpRequest;

import com.cynovio.android.util.Preconditions;

/**
 * A main interface that defines available Mobill in-app billing APIs.
 * <p>
 * <h1>Methods</h1>
 * <table>
 * <tr><th>Verify purchase</th><td>{@link #verifyPurchaseAsync(PurchaseVerifyRequest, PurchaseCallback)} {@link #verifyPurchase(PurchaseVerifyRequest)}</td></tr>
 * <tr><th>Query product details</th><td>{@link #queryProductDetailsAsync(ActivationRequest, ProductDetailsCallback)} {@link #queryProductDetails(ActivationRequest)}</td></tr>
 * <tr><th>Query subscriptions</th><td>{@link #querySubscriptionStatusAsync(UserSubscriptionQuery, SubscriptionCallback)} {@link #querySubscriptionStatus(UserSubscriptionQuery)}</td></tr>
 * <tr><th>Query consumable purchases</th><td>{@link #queryConsumablePurchasesAsync(UserIdQuery, PurchasesCallback)} {@link #queryConsumablePurchases(UserIdQuery)}</td></tr>
 * <tr><th>Query purchase</th><td>{@link #getPurchaseAsync(PurchaseDataRequest, PurchaseCallback)} {@link #getPurchase(PurchaseDataRequest)}</td></tr>
 * <tr><th>Query purchase history</th><td>{@link #queryActivatedPurchasesAsync(UserIdRequest, PurchasesCallback)} {@link #queryActivatedPurchases(UserIdRequest)}</td></tr>
 * <tr><th>Reserve purchase</th><td>{@link #reserveAsync(ProductPurchaseRequest, ReservationCallback)} {@link #reserve(ProductPurchaseRequest)}</td></tr>
 * <tr><th>Change purchase status</th><td>{@link #changePurchaseStatusAsync(PaymentParams, CompletionCallback)} {@link #changePurchaseStatus(PaymentParams)}</td></tr>
 * <tr><th>Consume purchase</th><td>{@link #consumeAsync(PurchaseStatusParams, ResultCallback)} {@link #consume(PurchaseStatusParams)}</td></tr>
 * <tr><th>Restore reservation</th><td>{@link #restoreReservation(PaymentLog)}</td></tr>
 * <tr><th>Send custom request</th><td>{@link #sendRequest(HttpRequest, Class)}</td></tr>
 * </table>
 *
 * @see MobillService.ServiceBuilder
 */
public interface MobillService {

    /**
     * Callback interface to be invoked when product details query is completed.
     */
    interface ProductDetailsCallback {

        /**
         * Called when a response for product details query has been received.
         *
         * @param result An object which contain result code and message.
         * @param detailsList A list of {@link ProductDetails} retrieved from product details query.
         *                    It may be {@code null}, if an error occurred.
         */
        void onResult(@NonNull MobillResult result, @Nullable List<ProductDetails> detailsList);
    }

    /**
     * Callback interface to be invoked when purchase query is completed.
     */
    interface PurchaseCallback {

        /**
         * Called when a response for purchase query has been received.
         *
         * @param result An object which contain result code and message.
         * @param purchase A {@link Purchase2} retrieved from purchase query.
         *                 It may be {@code null}, if an error occurred.
         */
        void onResult(@NonNull MobillResult result, @Nullable Purchase2 purchase);
    }

    /**
     * Callback interface to be invoked when purchase list query is completed.
     */
    interface PurchasesCallback {

        /**
         * Called when a response for purchases query has been received.
         *
         * @param result An object which contain result code and message.
         * @param purchases A list of {@link Purchase2} retrieved from purchases query.
         *                  It may be {@code null}, if an error occurred.
         */
        void onResult(@NonNull MobillResult result, @Nullable List<Purchase2> purchases);
    }

    /**
     * Callback interface to be invoked when a purchase status change request is completed.
     *
     * @see #changePurchaseStatusAsync(PaymentParams, CompletionCallback)
     */
    interface CompletionCallback {

        /**
         * Called when a response for request has been received.
         *
         * @param result An object which contain result code and message.
         */
        void onResult(@NonNull MobillResult result);
    }

    /**
     * Callback interface to be invoked when consume request is completed.
     *
     * @see #consumeAsync(PurchaseStatusParams, ResultCallback)
     */
    interface ResultCallback {

        /**
         * Called when a response for consume request has been received.
         *
         * @param result An object which contain result code and message.
         */
        void onResult(@NonNull MobillResult result);
    }

    /**
     * Callback interface to be invoked when subscription query is completed.
     */
    interface SubscriptionCallback {

        /**
         * Called when a response for subscription query has been received.
         *
         * @param result An object which contain result code and message.
         * @param subscriptions Optional, available when it succeeds.
         *                      A list of {@link SubscriptionStatus} contains subscription product status.
         */
        void onResult(@NonNull MobillResult result, @Nullable List<SubscriptionStatus> subscriptions);
    }

    /**
     * Callback interface to be invoked when purchase reservation query is completed.
     */
    interface ReservationCallback {

        /**
         * Called when a response for purchase reservation query has been received.
         *
         * @param result An object which contain result code and message.
         * @param reservation A {@link Reservation} retrieved from reservation query.
         *                    It may be {@code null} if has been failed.
         */
        void onResult(@NonNull MobillResult result, @Nullable Reservation reservation);
    }

    /**
     * Get a base app key.
     *
     * @return A base app key.
     */
    @NonNull
    String getAppKey();

    /**
     * Get a base package name.
     *
     * @return A base package name.
     */
    @NonNull
    String getPackageName();

    /**
     * Get a store code that current service uses.
     *
     * @return A store code.
     */
    @NonNull
    String getStoreCode();

    /**
     * Get a {@link ServiceZone} that current service uses.
     *
     * @return A service zone.
     */
    @NonNull
    ServiceZone getServiceZone();

    /**
     * Signifies whether verbose log be printed or not.
     *
     * @return On debug mode, it returns {@code true}, otherwise {@code false} is returned.
     */
    boolean isDebugMode();

    /**
     * Sets the debug mode state
     *
     * @param debugMode The debug state to set.
     */
    void setDebugMode(boolean debugMode);

    /**
     * Returns the request url as a {@link URL} instance.
     *
     * @return The request url.
     * @throws MalformedURLException If the request url is malformed.
     */
    @NonNull
    URL getUrl() throws MalformedURLException;

    /**
     * Sends a http request and returns the result.
     *
     * @param request A request to be sent.
     * @param resultClass A response class to be returned.
     * @param <T> A type of a certain subclass of {@link BaseResponse}.
     * @return A response objects type of the given T.
     * @throws MobillException Throws exception if any exception occurs during the request.
     */
    <T extends BaseResponse> T sendRequest(@NonNull HttpRequest request, @NonNull Class<T> resultClass) throws MobillException;

    /**
     * Executes a request which queries in-app billing product details.
     *
     * <p/>
     * This method is blocking, so call this method in a worker thread only.
     *
     * @param request A request object specifying query parameters.
     * @return A list of {@link ProductDetails} by a specified criteria.
     * @throws MobillException Throws exception if any exception occurs during the request.
     * @see ProductDetails A product details.
     * @see ActivationRequest A query request.
     */
    @WorkerThread
    @NonNull
    List<ProductDetails> queryProductDetails(@NonNull ActivationRequest request) throws MobillException;

    /**
     * Executes a request which queries in-app billing product details asynchronously.
     *
     * <p/>
     * A queried result will be delivered by {@link ProductDetailsCallback}.
     *
     * @param request A request object specifying query parameters.
     * @param callback A callback instance to receive result.
     * @see ProductDetails A product details.
     * @see ActivationRequest A query request.
     */
    void queryProductDetailsAsync(@NonNull ActivationRequest request, @NonNull ProductDetailsCallback callback);

    /**
     * Executes a request that query all user subscriptions.
     *
     * @param query Parameters for query.
     * @return Items for query response.
     * @throws MobillException if the request has failed.
     * @see SubscriptionStatus
     */
    @WorkerThread
    @NonNull
    List<SubscriptionStatus> querySubscriptionStatus(@NonNull UserSubscriptionQuery query) throws MobillException;

    /**
     * Executes a asynchronous request that query all user subscriptions.
     *
     * @param query Parameters for query.
     * @param callback A callback instance for receive response.
     * @see SubscriptionStatus
     */
    void querySubscriptionStatusAsync(@NonNull UserSubscriptionQuery query, @NonNull SubscriptionCallback callback);

    /**
     * Executes a asynchronous request which queries a purchase.
     *
     * @param request A request object specifying query parameters.
     * @param callback A callback instance to receive result.
     * @see Purchase2 A purchase.
     * @see PurchaseDataRequest A purchase query request.
     */
    void getPurchaseAsync(@NonNull PurchaseDataRequest request, @NonNull PurchaseCallback callback);

    /**
     * Executes a request which queries in-app billing purchase owned by the user.
     *
     * <p/>
     * This method is blocking, so call this method in a worker thread only.
     *
     * @param request A request object specifying query parameters.
     * @return A {@link Purchase2} by a specified criteria.
     * @throws MobillException Throws exception if any exception occurs during the request.
     * @see Purchase2 A purchase.
     * @see PurchaseDataRequest A query request.
     */
    @WorkerThread
    @NonNull
    Purchase2 getPurchase(@NonNull PurchaseDataRequest request) throws MobillException;

    /**
     * Executes a asynchronous request which queries the user's consumable in-app billing purchases.
     *
     * @param query A query object specifying query parameters.
     * @param callback A callback instance to receive result.
     * @see UserIdQuery A consumable purchase query.
     */
    void queryConsumablePurchasesAsync(@NonNull UserIdQuery query, @NonNull PurchasesCallback callback);

    /**
     * Executes a request which queries consumable in-app billing purchases owned by the user.
     *
     * <p/>
     * This method is blocking, so call this method in a worker thread only.
     *
     * @param query A query object specifying query parameters.
     * @return A list of {@link Purchase2} by a specified criteria.
     * @throws MobillException Throws exception if any exception occurs during the request.
     * @see Purchase2 A purchase.
     * @see UserIdQuery A consumable purchase query.
     */
    @WorkerThread
    @NonNull
    List<Purchase2> queryConsumablePurchases(@NonNull UserIdQuery query)  throws MobillException;

    /**
     * Executes a asynchronous request which queries the user's activated in-app billing purchases.
     *
     * @param request A request object specifying query parameters.
     * @param callback A callback instance to receive result.
     * @see UserIdRequest A purchase query.
     */
    void queryActivatedPurchasesAsync(@NonNull UserIdRequest request, @NonNull PurchasesCallback callback);

    /**
     * Executes a request which queries activated in-app billing purchases owned by the user.
     *
     * <p/>
     * This method is blocking, so call this method in a worker thread only.
     *
     * @param request A request object specifying query parameters.
     * @return A list of {@link Purchase2} owned by the user.
     * @throws MobillException Throws exception if any exception occurs during the request.
     * @see UserIdRequest A purchase query.
     * @see Purchase2 A purchase.
     */
    @WorkerThread
    @NonNull
    List<Purchase2> queryActivatedPurchases(@NonNull UserIdRequest request) throws MobillException;

    /**
     * Executes a asynchronous request to verify in-app billing purchase.
     *
     * <p/>
     * A verified result will be delivered by {@link PurchaseCallback}.
     *
     * @param request A request object specifying query parameters.
     * @param callback A callback instance to receive result.
     * @see Purchase2 A purchase.
     * @see PurchaseVerifyRequest A purchase verify request.
     */
    void verifyPurchaseAsync(@NonNull PurchaseVerifyRequest request, @NonNull PurchaseCallback callback);

    /**
     * Executes a request to verify in-app billing purchase.
     *
     * <p/>
     * This method is blocking, so call this method in a worker thread only.
     *
     * @param request A request object specifying query parameters.
     * @return A verified {@link Purchase2} object.
     * @throws MobillException Throws exception if any exception occurs during the request.
     * @see Purchase2 A purchase.
     * @see PurchaseVerifyRequest A purchase verify request.
     */
    @WorkerThread
    @NonNull
    Purchase2 verifyPurchase(@NonNull PurchaseVerifyRequest request) throws MobillException;

    /**
     * Executes a asynchronous request which changes user's Mobill payment status.
     *
     * <p/>
     * A result of request will be delivered by {@link CompletionCallback}.
     *
     * @param paymentParams A request object specifying query parameters.
     * @param callback A callback instance to receive result.
     * @see PaymentParams A payment parameters.
     */
    void changePurchaseStatusAsync(@NonNull PaymentParams paymentParams, @NonNull CompletionCallback callback);

    /**
     * Executes a request which changes user's Mobill payment status.
     *
     * <p/>
     * This method is blocking, so call this method in a worker thread only.
     *
     * @param paymentParams A query object specifying payment parameters.
     * @throws MobillException Throws exception if any exception occurs during the request.
     * @see PaymentParams A payment parameters.
     */
    @WorkerThread
    void changePurchaseStatus(@NonNull PaymentParams paymentParams) throws MobillException;

    /**
     * Executes a asynchronous request which consumes user's Mobill payment.
     *
     * <p/>
     * A result of request will be delivered by {@link ResultCallback}.
     *
     * @param purchaseStatusParams A request object specifying query parameters.
     * @param callback A callback instance to receive result.
     * @see PurchaseStatusParams A purchase status change parameter.
     */
    void consumeAsync(@NonNull PurchaseStatusParams purchaseStatusParams, @NonNull ResultCallback callback);

    /**
     * Executes a request which consumes user's Mobill payment.
     *
     * <p/>
     * This method is blocking, so call this method in a worker thread only.
     *
     * @param purchaseStatusParams A request object specifying query parameters.
     * @throws MobillException Throws exception if any exception occurs during the request.
     * @see PurchaseStatusParams A purchase status change parameter.
     */
    @WorkerThread
    void consume(@NonNull PurchaseStatusParams purchaseStatusParams) throws MobillException;

    /**
     * Executes a asynchronous request which reserves one time payment product in-app billing.
     *
     * <p/>
     * A reservation purchase will be delivered by {@link ReservationCallback}.
     *
     * @param purchaseRequest A purchase request object specifying parameters.
     * @param callback A callback instance to receive result.
     * @see ProductPurchaseRequest A purchase reserve request.
     * @see Reservation A purchase reservation.
     */
    void reserveAsync(@NonNull ProductPurchaseRequest purchaseRequest, @NonNull ReservationCallback callback);

    /**
     * Executes a request which reserves one time payment product in-app billing.
     *
     * <p/>
     * This method is blocking, so call this method in a worker thread only.
     *
     * @param purchaseRequest A purchase request object specifying parameters.
     * @return A purchase {@link Reservation}.
     * @throws MobillException Throws exception if any exception occurs during the request.
     * @see ProductPurchaseRequest A purchase reserve request.
     * @see Reservation A purchase reservation.
     */
    @WorkerThread
    @NonNull
    Reservation reserve(@NonNull ProductPurchaseRequest purchaseRequest) throws MobillException;

    /**
     * Executes a request which restores user's reservation one time payment.
     *
     * <p/>
     * This method is blocking, so call this method in a worker thread only.
     *
     * @param restoreRequest A request object specifies payment data for restore.
     * @throws MobillException If there was an error with this request.
     * @see PaymentLog A payment data.
     */
    @WorkerThread
    void restoreReservation(@NonNull PaymentLog restoreRequest) throws MobillException;

    /**
     * Builder class of {@link MobillService} instance.
     */
    class ServiceBuilder {
        /**
         * Start unset; build() checks each of these, so the setters may be called in any order and
         * a null passed to a setter only shows up when build() runs.
         */
        private String appKey;
        private String storeCode;
        private String packageName;
        /**
         * Defaults to REAL, so a builder that never calls setZone targets that zone rather than
         * failing the zone check in build().
         */
        private ServiceZone zone = ServiceZone.REAL;

        /**
         * Set the app key used in requests.
         *
         * @param appKey The app key.
         * @return current instance of {@link ServiceBuilder}
         */
        public ServiceBuilder setAppKey(@NonNull String appKey) {
            // Setters store the value as given, with no check, and return this so calls can be
            // chained.
            this.appKey = appKey;
            return this;
        }

        /**
         * Set the package name used in requests.
         *
         * @param packageName The app package name.
         * @return current instance of {@link ServiceBuilder}
         */
        public ServiceBuilder setPackageName(@NonNull String packageName) {
            this.packageName = packageName;
            return this;
        }

        /**
         * Set the {@link ServiceZone} used in requests. Default value is {@code ServiceZone.REAL}
         *
         * @param zone The service zone.
         * @return current instance of {@link ServiceBuilder}
         */
        public ServiceBuilder setZone(@NonNull ServiceZone zone) {
            // Passing null here replaces the REAL default, and build() then stops at the zone
            // check.
            this.zone = zone;
            return this;
        }

        /**
         * Set the {@code storeCode} used in requests.
         *
         * @param storeCode The store code.
         * @return current instance of {@link ServiceBuilder}
         */
        public ServiceBuilder setStoreCode(@NonNull String storeCode) {
            this.storeCode = storeCode;
            return this;
        }

        /**
         * Build a {@link MobillService} instance with the specified values.
         *
         * @return new {@link MobillService} instance.
         */
        public MobillService build() {
            // Checks run in this order, so when several values are missing only the first one (app
            // key) is reported.
            Preconditions.checkNotNullOrEmpty(appKey, "App key cannot be null or empty.");
            Preconditions.checkNotNullOrEmpty(storeCode, "Store code cannot be null or empty.");
            Preconditions.checkNotNullOrEmpty(packageName, "Package name cannot be null or empty.");
            Preconditions.checkNotNull(zone, "Service zone cannot be null.");

            // appKey, storeCode and packageName are all Strings, so swapping storeCode and
            // packageName here would still compile and send the wrong values. The builder is not
            // reset, so build() can be called again and each call returns a new instance.
            return new MobillClientImpl(appKey, storeCode, packageName, zone);
        }
    }
}
