/*
 * Sends purchase, reservation, product and status requests to a server URL chosen from a
 * ServiceZone and a boolean flag, and turns the JSON replies into model objects or a
 * MobillException. Each blocking method builds a request object, logs it, passes it to execute,
 * logs the parsed reply, and then throws if the reply reports an error. The execute method does
 * the HTTP call and builds the response type through its String constructor. Each Async method
 * wraps its blocking counterpart in a Runnable on a single-thread executor and reports through a
 * callback, so queued calls run one at a time in submission order. The accepted flag, set by
 * setTestMode, is read on every getUrl call, so changing it affects later requests.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.http.HttpClient;
import com.cynovio.android.http.HttpRequest;
import com.cynovio.android.http.HttpResponse;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * Package-private implementation of MobillService. Its credentials, package name and zone are
 * fixed at construction; only accepted can change afterwards.
 */
class MobillClient implements MobillService {

    private static final String TAG = "MobillClient";

    /**
     * Sent with every request built here, and returned by both getAppKey and getStoreCode.
     */
    private final String appKey;

    private final String packageName;

    /**
     * Passed only to the request types that take it (consumable, reserve, active, status, purchase
     * info and product details). The other requests are built without it.
     */
    private final String accessToken;

    /**
     * Zone handed to ServerUrls.getServerUrl to pick the server, and also exposed through
     * getServiceZone.
     */
    private final ServiceZone config;

    /**
     * One worker thread shared by all Async methods, so a slow request delays every task queued
     * after it.
     */
    private final ExecutorService executor;

    /**
     * Read by getUrl and isEnabled and written only by setTestMode. It starts false, so requests
     * use the URL ServerUrls gives for false until setTestMode(true) is called.
     */
    private boolean accepted;

    /**
     * Stores the arguments as given and starts the worker thread. No request is sent until a query
     * method runs.
     */
    MobillClient(
            @NonNull String appKey,
            @NonNull String accessToken,
            @NonNull String packageName,
            @NonNull ServiceZone config) {
        this.appKey = appKey;
        this.packageName = packageName;
        this.accessToken = accessToken;
        this.config = config;
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Queues the task and returns at once. The task runs later on the worker thread, after any
     * tasks queued earlier.
     */
    private void runAsync(@NonNull Runnable runnable) {
        executor.execute(runnable);
    }

    @Override
    @NonNull
    public String getAppKey() {
        return appKey;
    }

    /**
     * Blocking call. Every blocking request method below repeats these steps: build the request
     * with getUrl(), log it, send it through execute, log the parsed reply, then either throw or
     * return getData().
     */
    @Override
    @NonNull
    @WorkerThread
    public List<Purchase> queryConsumablePurchases(@NonNull UserAccountQuery query)
            throws MobillException {
        try {
            // getUrl() is evaluated here, so the server used depends on accepted at the moment
            // this line runs.
            final BaseRequest request =
                    new ConsumablePurchasesRequest(getUrl(), appKey, accessToken, query);

            Logger2.log(TAG, "Request to query consumable purchases: " + request.toLogString(2));

            final ConsumablePurchasesResponse response =
                    execute(request, ConsumablePurchasesResponse.class);

            Logger2.log(TAG, "Response to query consumable purchases: " + response.toJsonString(2));

            // A reply that parsed but reports an error becomes a MobillException carrying the
            // server's result code and message. A trace code and message, when present, are
            // attached as a MobillTraceException cause; otherwise the cause is null.
            if (response.isError()) {
                final MobillTraceException cause =
                        response.hasTrace() ?
                                new MobillTraceException(response.getTraceCode(), response.getTraceMessage()) : null;

                throw new MobillException(response.getResultCode(), response.getResultMessage(), cause);
            }

            return response.getData();
        } catch (MalformedURLException e) {
            // A MalformedURLException from getUrl and a JSONException raised in this block are
            // both wrapped by MobillExceptions.createException, with the exception's toString() as
            // the message. HTTP and IO failures already arrive as MobillException from execute and
            // pass through unchanged.
            throw MobillExceptions.createException(e.toString(), e);
        } catch (final JSONException e) {
            throw MobillExceptions.createException(e.toString(), e);
        }
    }

    /**
     * Same steps as queryConsumablePurchases, sending a ReservePurchaseRequest with the access
     * token and returning the reply's data as a PurchaseReservation.
     */
    @Override
    @NonNull
    public PurchaseReservation reservePurchase(@NonNull ProductPurchaseRequest
                                                                         productPurchaseRequest) throws MobillException {
        try {
            final BaseRequest request =
                    new ReservePurchaseRequest(getUrl(), appKey, accessToken, productPurchaseRequest);

            Logger2.log(TAG, "Request to reserve purchase: " + request.toLogString(2));

            final ReservePurchaseResponse response =
                    execute(request, ReservePurchaseResponse.class);

            Logger2.log(TAG, "Response to reserve purchase: " + response.toJsonString(2));

            if (response.isError()) {
                final MobillTraceException cause =
                        response.hasTrace() ?
                                new MobillTraceException(response.getTraceCode(), response.getTraceMessage()) : null;

                throw new MobillException(response.getResultCode(), response.getResultMessage(), cause);
            }

            return response.getData();
        } catch (MalformedURLException e) {
            throw MobillExceptions.createException(e.toString(), e);
        } catch (final JSONException e) {
            throw MobillExceptions.createException(e.toString(), e);
        }
    }

    /**
     * Sends a ChangeStatusRequest built from the PurchaseStatus, without the client's access
     * token. Success means returning without an exception, because the reply's data is never read.
     */
    @Override
    @WorkerThread
    public void consumePurchase(
            @NonNull PurchaseStatus purchaseStatus) throws MobillException {
        try {
            final BaseRequest request =
                    new ChangeStatusRequest(getUrl(), appKey, purchaseStatus);

            Logger2.log(TAG, "Request to change purchase status: " + request.toLogString(2));

            final BaseResponse response =
                    execute(request, ChangePurchaseStatusResponse.class);

            Logger2.log(TAG, "Response to change purchase status: " + response.toJsonString(2));

            if (response.isError()) {
                final MobillTraceException cause =
                        response.hasTrace() ?
                                new MobillTraceException(response.getTraceCode(), response.getTraceMessage()) : null;

                throw new MobillException(response.getResultCode(), response.getResultMessage(), cause);
            }
        } catch (MalformedURLException e) {
            throw MobillExceptions.createException(e.toString(), e);
        } catch (final JSONException e) {
            throw MobillExceptions.createException(e.toString(), e);
        }
    }

    @Override
    @NonNull
    public String getStoreCode() {
        // Returns appKey, the same value as getAppKey.
        return appKey;
    }

    @Override
    public void queryPurchaseAsync(@NonNull
                                       PurchaseInfo purchaseInfo, @NonNull PurchaseCallback purchaseCallback) {
        // Runs queryPurchase on the worker thread. The callback is invoked on that thread, not on
        // the caller's thread.
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Starts as the success result and is replaced by the exception's result on
                // failure. So onSuccess is called in both cases, and purchase stays null when the
                // query threw.
                MobillResult result = MobillResults.VERIFY_PURCHASE_SUCCESS;
                Purchase purchase = null;

                try {
                    purchase = queryPurchase(purchaseInfo);
                } catch (MobillException e) {
                    result = e.getResult();
                }

                purchaseCallback.onSuccess(result, purchase);
            }
        });
    }

    /**
     * Sends a PaymentLogRequest and only checks the reply for an error; nothing is returned on
     * success.
     */
    @Override
    public void changePurchaseStatus(@NonNull PaymentLogParams params) throws
            MobillException {
        try {
            final PaymentLogRequest request = new PaymentLogRequest(getUrl(), appKey, params);

            Logger2.log(TAG, "Request to log purchase event: " + request.toLogString(2));

            final PurchaseEventResponse response = execute(request, PurchaseEventResponse.class);

            Logger2.log(TAG, "Response to log purchase event: " + response.toJsonString(2));

            if (response.isError()) {
                final MobillTraceException cause =
                        response.hasTrace() ? new MobillTraceException(response.getTraceCode(), response.getTraceMessage()) : null;

                throw new MobillException(response.getResultCode(), response.getResultMessage(), cause);
            }
        } catch (MalformedURLException e) {
            throw MobillExceptions.createException(e.toString(), e);
        } catch (final JSONException e) {
            throw MobillExceptions.createException(e.toString(), e);
        }
    }

    @Override
    @NonNull
    public URL getUrl() throws MalformedURLException {
        // Resolved on each call from config and the current accepted value, so the client keeps no
        // cached URL.
        return ServerUrls.getServerUrl(this.config, accepted);
    }

    /**
     * Same steps as queryConsumablePurchases, with an ActivePurchasesRequest, returning the active
     * purchases listed in the reply.
     */
    @Override
    @NonNull
    @WorkerThread
    public List<Purchase> queryActivePurchases(@NonNull
                                                                   UserPurchaseQuery query) throws MobillException {
        try {
            final BaseRequest request =
                    new ActivePurchasesRequest(getUrl(), appKey, accessToken, query);

            Logger2.log(TAG, "Request to query activated purchases: " + request.toLogString(2));

            final ActivePurchasesResponse response =
                    execute(request, ActivePurchasesResponse.class);

            Logger2.log(TAG, "Response to query activated purchases: " + response.toJsonString(2));

            if (response.isError()) {
                final MobillTraceException cause =
                        response.hasTrace() ?
                                new MobillTraceException(response.getTraceCode(), response.getTraceMessage()) : null;

                throw new MobillException(response.getResultCode(), response.getResultMessage(), cause);
            }

            return response.getData();
        } catch (MalformedURLException e) {
            throw MobillExceptions.createException(e.toString(), e);
        } catch (final JSONException e) {
            throw MobillExceptions.createException(e.toString(), e);
        }
    }

    @Override
    @NonNull
    public String getPackageName() {
        return packageName;
    }

    /**
     * Sends a RestoreReservationsRequest built without the access token. Its log lines describe it
     * as a subscriptions status query.
     */
    @Override
    @NonNull
    public List<MobillPurchase> restoreReservations(@NonNull SubscriptionQuery query)
            throws MobillException {
        try {
            final BaseRequest request =
                    new RestoreReservationsRequest(getUrl(), appKey, query);

            Logger2.log(TAG, "Request to query subscriptions status: " + request.toLogString(2));

            final RestoreReservationsResponse response =
                    execute(request, RestoreReservationsResponse.class);

            Logger2.log(TAG, "Response to query subscriptions status: " + response.toJsonString(2));

            if (response.isError()) {
                final MobillTraceException cause =
                        response.hasTrace() ?
                                new MobillTraceException(response.getTraceCode(), response.getTraceMessage()) : null;

                throw new MobillException(response.getResultCode(), response.getResultMessage(), cause);
            }

            return response.getData();
        } catch (MalformedURLException e) {
            throw MobillExceptions.createException(e.toString(), e);
        } catch (final JSONException e) {
            throw MobillExceptions.createException(e.toString(), e);
        }
    }

    @Override
    public void queryPurchaseStatusAsync(@NonNull
                                             PurchaseVerifyRequest request, @NonNull PurchaseCallback callback) {
        // Worker-thread wrapper over queryPurchaseStatus. Like the other Async methods, it reports
        // failures through onSuccess with the exception's result instead of throwing.
        runAsync(new Runnable() {
            @Override
            public void run() {
                MobillResult result = MobillResults.VERIFY_PURCHASE_SUCCESS;
                Purchase purchase = null;

                try {
                    purchase = queryPurchaseStatus(request);
                } catch (MobillException e) {
                    result = e.getResult();
                }

                callback.onSuccess(result, purchase);
            }
        });
    }

    @Override
    @NonNull
    public ServiceZone getServiceZone() {
        return config;
    }

    /**
     * Sends a PurchaseStatusRequest but parses the reply as PurchaseVerifyResponse, the same type
     * queryPurchase uses, so both return a Purchase from the same reply shape.
     */
    @Override
    @NonNull
    @WorkerThread
    public Purchase queryPurchaseStatus(@NonNull
                                                            PurchaseVerifyRequest purchaseVerifyRequest) throws MobillException {
        try {
            final BaseRequest request =
                    new PurchaseStatusRequest(getUrl(), appKey, accessToken, purchaseVerifyRequest);

            Logger2.log(TAG, "Request to Verify purchase: " + request.toLogString(2));

            final PurchaseVerifyResponse response =
                    execute(request, PurchaseVerifyResponse.class);

            Logger2.log(TAG, "Response to verify purchase: " + response.toJsonString(2));

            if (response.isError()) {
                final MobillTraceException cause =
                        response.hasTrace() ?
                                new MobillTraceException(response.getTraceCode(), response.getTraceMessage()) : null;

                throw new MobillException(response.getResultCode(), response.getResultMessage(), cause);
            }

            return response.getData();
        } catch (MalformedURLException e) {
            throw MobillExceptions.createException(e.toString(), e);
        } catch (final JSONException e) {
            throw MobillExceptions.createException(e.toString(), e);
        }
    }

    /**
     * Shared transport step. It returns the parsed reply only when the HTTP call succeeded and
     * otherwise throws MobillException. It does not check the reply's own error flag; each caller
     * does that.
     */
    @Override
    public <T extends BaseResponse> T execute(
            @NonNull HttpRequest request, @NonNull Class<T> clazz) throws MobillException {
        final HttpResponse httpResponse;
        try {
            httpResponse = HttpClient.execute(request, HttpResponse.class);

            // A non-successful HTTP status becomes a MobillException with the HTTP code and
            // message, before the body is read.
            if (!httpResponse.isSuccessful()) {
                throw new MobillException(httpResponse.getCode(), httpResponse.getMessage());
            }
        } catch (final IOException e) {
            // An IOException from the transport goes through createThrowableException, unlike the
            // parse failures below, which use createException.
            throw MobillExceptions.createThrowableException(e.toString(), e);
        }

        // The response type is built from the raw body through its String constructor.
        try {
            // clazz must declare a constructor taking a String. A missing constructor, an error
            // thrown inside it, or any other reflection failure is caught and wrapped via
            // createException. For example, ProductDetailsResponse.class leads to new
            // ProductDetailsResponse(body).
            return clazz.getDeclaredConstructor(String.class).newInstance(httpResponse.getBody());
        } catch (final Exception e) {
            throw MobillExceptions.createException(e.toString(), e);
        }
    }

    /**
     * Besides the usual error check, this method validates the returned product list before
     * handing it back.
     */
    @Override
    @NonNull
    @WorkerThread
    public List<ProductDetails> queryProductDetails(@NonNull ActivationStatus status)
            throws MobillException {
        try {
            final MobillRequest request =
                    new ProductDetailsRequest(getUrl(), appKey, accessToken, status);

            // This request is typed as MobillRequest, so it is logged with toJsonString rather
            // than toLogString.
            Logger2.log(TAG, "Request to query product details: " + request.toJsonString(2));

            final ProductDetailsResponse response = execute(request, ProductDetailsResponse.class);

            Logger2.log(TAG, "Response to query product details: " + response.toJsonString(2));

            if (response.isError()) {
                final MobillTraceException cause =
                        response.hasTrace() ? new MobillTraceException(response.getTraceCode(), response.getTraceMessage()) : null;

                throw new MobillException(response.getResultCode(), response.getResultMessage(), cause);
            }

            final AppProductList productList = response.getData();

            // Checked before the package name, so a disabled app is reported as
            // appDisabledException even when its app id also differs.
            if (!productList.isAppUsing()) {
                throw MobillExceptions.appDisabledException;
            }

            // The server's app id must match this client's package name, ignoring case. For
            // example, a packageName of a.b.c matches an appId of A.B.C, while any other id throws
            // invalidPackageException.
            if (!packageName.equalsIgnoreCase(productList.getAppId())) {
                throw MobillExceptions.invalidPackageException;
            }

            return productList.getProductList();
        } catch (MalformedURLException e) {
            throw MobillExceptions.createException(e.toString(), e);
        } catch (final JSONException e) {
            throw MobillExceptions.createException(e.toString(), e);
        }
    }

    /**
     * Sends a ConsumeRequest built from the PaymentSequence, without the client's access token,
     * and returns normally when the reply reports no error.
     */
    @Override
    @WorkerThread
    public void verifyPurchase(@NonNull PaymentSequence paymentSequence) throws MobillException {
        try {
            final BaseRequest request = new ConsumeRequest(getUrl(), appKey, paymentSequence);

            Logger2.log(TAG, "Request to consume purchase: " + request.toLogString(2));

            final BaseResponse response = execute(request, ConsumeResponse.class);

            Logger2.log(TAG, "Response to consume purchase: " + response.toJsonString(2));

            if (response.isError()) {
                final MobillTraceException cause =
                        response.hasTrace() ? new MobillTraceException(response.getTraceCode(), response.getTraceMessage()) : null;

                throw new MobillException(response.getResultCode(), response.getResultMessage(), cause);
            }
        } catch (MalformedURLException e) {
            throw MobillExceptions.createException(e.toString(), e);
        } catch (final JSONException e) {
            throw MobillExceptions.createException(e.toString(), e);
        }
    }

    @Override
    public boolean isEnabled() {
        // Returns the same flag that setTestMode writes and getUrl reads.
        return this.accepted;
    }

    @Override
    public void queryProductDetailsAsync(@NonNull ActivationStatus status,
                                         @NonNull ProductDetailsCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Initial success result, overwritten by the failing call's result; in that case
                // productDetails stays null.
                MobillResult result = MobillResults.QUERY_PRODUCT_DETAILS_SUCCESS;
                List<ProductDetails> productDetails = null;

                try {
                    productDetails = queryProductDetails(status);
                } catch (MobillException e) {
                    result = e.getResult();
                }

                callback.onSuccess(result, productDetails);
            }
        });
    }

    /**
     * Sends a PurchaseInfoRequest with the access token and returns the purchase from the reply.
     * Its log lines read "Verify purchase", the same text queryPurchaseStatus uses.
     */
    @Override
    @NonNull
    @WorkerThread
    public Purchase queryPurchase(@NonNull PurchaseInfo purchaseInfo) throws MobillException {
        try {
            final BaseRequest request =
                    new PurchaseInfoRequest(getUrl(), appKey, accessToken, purchaseInfo);

            Logger2.log(TAG, "Request to Verify purchase: " + request.toLogString(2));

            final PurchaseVerifyResponse response =
                    execute(request, PurchaseVerifyResponse.class);

            Logger2.log(TAG, "Response to verify purchase: " + response.toJsonString(2));

            if (response.isError()) {
                final MobillTraceException cause =
                        response.hasTrace() ?
                                new MobillTraceException(response.getTraceCode(), response.getTraceMessage()) : null;

                throw new MobillException(response.getResultCode(), response.getResultMessage(), cause);
            }

            return response.getData();
        } catch (MalformedURLException e) {
            throw MobillExceptions.createException(e.toString(), e);
        } catch (final JSONException e) {
            throw MobillExceptions.createException(e.toString(), e);
        }
    }

    @Override
    public void setTestMode(boolean mode) {
        // Changes which server getUrl picks for requests whose URL is built after this call.
        this.accepted = mode;
    }

    @Override
    public void queryActivePurchasesAsync(@NonNull UserPurchaseQuery query,
                                          @NonNull PurchaseListCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                MobillResult result = MobillResults.QUERY_ACTIVATED_PURCHASES_SUCCESS;
                List<Purchase> purchases = null;

                try {
                    purchases = queryActivePurchases(query);
                } catch (MobillException e) {
                    result = e.getResult();
                }

                callback.onSuccess(result, purchases);
            }
        });
    }

    @Override
    public void consumePurchaseAsync(@NonNull PurchaseStatus
                                                         purchaseStatus, @NonNull ResultCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Reports the CHANGE_PURCHASE_STATUS result, matching the ChangeStatusRequest that
                // consumePurchase sends.
                MobillResult result = MobillResults.CHANGE_PURCHASE_STATUS_SUCCESS;

                try {
                    consumePurchase(purchaseStatus);
                } catch (MobillException e) {
                    result = e.getResult();
                }

                // ResultCallback receives only the result, since consumePurchase returns nothing.
                callback.onSuccess(result);
            }
        });
    }

    @Override
    public void queryConsumablePurchasesAsync(@NonNull
                                                  UserAccountQuery query, @NonNull PurchaseListCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                MobillResult result = MobillResults.QUERY_CONSUMABLE_PURCHASES_SUCCESS;
                List<Purchase> purchase = null;

                try {
                    purchase = queryConsumablePurchases(query);
                } catch (MobillException e) {
                    result = e.getResult();
                }

                callback.onSuccess(result, purchase);
            }
        });
    }

    @Override
    public void reservePurchaseAsync(@NonNull ProductPurchaseRequest
                                                         productPurchaseRequest, @NonNull ReservationCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                MobillResult result = MobillResults.RESERVE_PURCHASE_SUCCESS;
                PurchaseReservation reservation = null;

                try {
                    reservation = reservePurchase(productPurchaseRequest);
                } catch (MobillException e) {
                    result = e.getResult();
                }

                callback.onSuccess(result, reservation);
            }
        });
    }

    @Override
    public void verifyPurchaseAsync(@NonNull PaymentSequence paymentSequence,
                                    @NonNull VerifyCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // verifyPurchase sends a ConsumeRequest, so this wrapper starts from the
                // CONSUME_PURCHASE_SUCCESS result.
                MobillResult result = MobillResults.CONSUME_PURCHASE_SUCCESS;

                try {
                    verifyPurchase(paymentSequence);
                } catch (MobillException e) {
                    result = e.getResult();
                }

                callback.onSuccess(result);
            }
        });
    }

    @Override
    public void restoreReservationsAsync(@NonNull
                                             SubscriptionQuery query, @NonNull ProductListCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Result named for subscriptions status, matching the log text in
                // restoreReservations. The purchase list stays null on failure.
                MobillResult result = MobillResults.QUERY_SUBSCRIPTIONS_STATUS_SUCCESS;
                List<MobillPurchase> purchase = null;

                try {
                    purchase = restoreReservations(query);
                } catch (MobillException e) {
                    result = e.getResult();
                }

                callback.onSuccess(result, purchase);
            }
        });
    }

}
