/*
 * Client for a remote billing service over HTTP, covering product details, purchase and
 * subscription queries, reservation, verification, consumption, status changes and purchase
 * logging. Every blocking method follows the same path: build a request object against the URL
 * from getUrl, pass its indented text to Validator.validate, send it through sendRequest, and turn
 * a failure result into a MobillException. Methods that return a value then return a field of the
 * parsed response. Each Async variant runs its blocking counterpart as a task on one single-thread
 * executor and hands a MobillResult, plus any payload, to a callback. The debug flag set through
 * setDebugMode chooses the endpoint for every later call.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.http.DefaultHttpResponse;
import com.cynovio.android.http.HttpClient;
import com.cynovio.android.http.HttpRequest;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * All blocking methods perform network I/O on the calling thread, so callers must keep them off
 * the main thread or use the Async variants.
 */
class MobillClientImpl implements MobillService {
    private static final String TAG = "MobillClient";

    /**
     * Sent with each request; requests built with the store code also receive secret alongside it.
     */
    private final String appId;
    private final String apiKey;
    /**
     * Passed as a second credential to product-detail, purchase-list, reservation, get-purchase
     * and verification requests; the consume, status-change, subscription and log requests take
     * only appId.
     */
    private final String secret;
    private final ServiceZone config;
    /**
     * Single worker thread, so Async tasks run one at a time in submission order, and callbacks
     * are invoked on that worker thread rather than on the caller's thread.
     */
    private final ExecutorService executor;

    /**
     * Debug flag read by getUrl on every request; changing it affects only requests built
     * afterwards, not tasks already holding their URL.
     */
    private boolean enabled;

    /**
     * ServiceBuilder passes (appKey, storeCode, packageName): the app key is stored in appId, the
     * store code (market id) in secret and the package name in apiKey; the getters return these.
     */
    MobillClientImpl(@NonNull String appId, @NonNull String packageName, @NonNull String appKey,
                     @NonNull ServiceZone config) {
        this.appId = appId;
        this.apiKey = appKey;
        this.secret = packageName;
        this.config = config;

        // One thread means a slow request delays every queued Async call behind it.
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Queues the task and returns at once; the runnable's outcome is reported only through the
     * callback it captures.
     */
    private void runAsync(@NonNull Runnable runnable) {
        executor.execute(runnable);
    }


    /**
     * Sends request synchronously and builds a response object of type cls from the raw body. The
     * response class must declare a constructor taking a single String; any reflective or parsing
     * failure surfaces as an invalid-request MobillException.
     */
    @Override
    public <T extends BaseResponse> T sendRequest(@NonNull HttpRequest request, @NonNull Class<T> cls) throws MobillException {
        IOException e;
        try {
            // Any IOException from the transport skips the status check and is rethrown below as a
            // generic error.
            DefaultHttpResponse response = HttpClient.execute(request, DefaultHttpResponse.class);
            // A non-successful HTTP status is reported with the server's status code and message
            // before any body parsing is attempted.
            if (!response.isSuccessful()) {
                throw new MobillException(response.getStatusCode(), response.getMessage());
            }

            try {
                // getDeclaredConstructor also finds non-public constructors, but without
                // setAccessible a private one makes newInstance throw. That failure, a missing
                // constructor, or an exception from the constructor itself is wrapped by the catch
                // below.
                return cls.getDeclaredConstructor(String.class).newInstance(response.getBody());
            } catch (Exception err) {
                throw MobillExceptions.fromInvalidRequest(err.toString(), err);
            }
        } catch (IOException err) {
            // The inner try either returns or throws, so the throw after this block is reached
            // only through this catch.
            e = err;
        }

        throw MobillExceptions.fromError(e.toString(), e);
    }

    @Override
    public boolean isDebugMode() {
        return enabled;
    }

    @Override
    public void setDebugMode(boolean enabled) {
        this.enabled = enabled;
    }

    @NonNull
    @Override
    public URL getUrl() throws MalformedURLException {
        // Resolved on each call, so a MalformedURLException can occur per request; callers convert
        // it into an invalid-request error.
        return EndpointUrls.resolveUrl(config, enabled);
    }

    @NonNull
    @Override
    public ServiceZone getServiceZone() {
        return config;
    }

    @NonNull
    @Override
    public String getStoreCode() {
        return secret;
    }

    /**
     * Returns appId, the same value sent with every request built here.
     */
    @NonNull
    @Override
    public String getAppKey() {
        return appId;
    }

    /**
     * Returns apiKey, the value queryProductDetails compares against the app id reported by the
     * server.
     */
    @NonNull
    @Override
    public String getPackageName() {
        return apiKey;
    }

    /**
     * Returns the server's product list only after three checks pass in order: the response is not
     * a failure, the app is marked in use, and the app id matches.
     */
    @NonNull
    @Override
    @WorkerThread
    public List<ProductDetails> queryProductDetails(@NonNull ActivationRequest query) throws MobillException {
        try {
            // Typed as SignedRequest, which exposes toJson(2) for the debug text instead of
            // toIndentedString.
            SignedRequest request = new ProductDetailsRequest(getUrl(), appId, secret, query);
            Validator.validate(TAG, "Request to query product details: " + request.toJson(2));

            ProductDetailsResponse response = sendRequest(request, ProductDetailsResponse.class);
            Validator.validate(TAG, "Response to query product details: " + response.toIndentedString(2));
            // A failed result code is thrown even when HTTP succeeded; the trace error, when
            // present, becomes the exception's cause so both codes stay available to the caller.
            if (response.isFailure()) {
                MobillTraceException traceException = null;
                if (response.hasTraceError()) {
                    traceException = new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage());
                }
                throw new MobillException(response.getResultCode(), response.getResultMessage(), traceException);
            }

            QueryProductDetailsResult productDetailsResult = response.getResult();
            // Checked before the app id, so a disabled app reports APP_DISABLED even when its id
            // would also mismatch.
            if (!productDetailsResult.isAppUsing()) {
                throw MobillExceptions.APP_DISABLED;
            }

            // The comparison ignores case: with apiKey "Pkg.A" and a reported app id "pkg.a" the
            // check passes, while "pkg.b" throws INVALID_PACKAGE.
            if (!apiKey.equalsIgnoreCase(productDetailsResult.getAppId())) {
                throw MobillExceptions.INVALID_PACKAGE;
            }

            return productDetailsResult.getProductList();
        } catch (MalformedURLException | JSONException e) {
            throw MobillExceptions.fromInvalidRequest(e.toString(), e);
        }
    }

    /**
     * The query object is captured by the task and read later on the worker thread, so the caller
     * should not change it after this call.
     */
    @Override
    public void queryProductDetailsAsync(@NonNull ActivationRequest query, @NonNull ProductDetailsCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Starts as success and is replaced only if the blocking call throws a
                // MobillException; detailsList then stays null.
                MobillResult result = Results.PRODUCT_DETAILS_SUCCESS;
                List<ProductDetails> detailsList = null;
                try {
                    detailsList = queryProductDetails(query);
                } catch (MobillException err) {
                    result = err.getResult();
                }

                // Only MobillException is caught, so an unchecked exception from the blocking call
                // ends the task without invoking the callback.
                callback.onResult(result, detailsList);
            }
        });
    }


    /**
     * Same request, check and parse path as queryProductDetails, but without the app-in-use and
     * app id checks; the list is returned exactly as parsed.
     */
    @NonNull
    @Override
    @WorkerThread
    public List<Purchase2> queryConsumablePurchases(@NonNull UserIdQuery query) throws MobillException {
        try {
            MobillRequest request = new ConsumablePurchasesRequest(getUrl(), appId, secret, query);
            Validator.validate(TAG, "Request to query consumable purchases: " + request.toIndentedString(2));

            ConsumablePurchaseListResponse response = sendRequest(request, ConsumablePurchaseListResponse.class);
            Validator.validate(TAG, "Response to query consumable purchases: " + response.toIndentedString(2));
            if (response.isFailure()) {
                MobillTraceException traceException = null;
                if (response.hasTraceError()) {
                    traceException = new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage());
                }
                throw new MobillException(response.getResultCode(), response.getResultMessage(), traceException);
            }

            return response.getPurchases();
        } catch (MalformedURLException | JSONException e) {
            throw MobillExceptions.fromInvalidRequest(e.toString(), e);
        }
    }

    @Override
    public void queryConsumablePurchasesAsync(@NonNull UserIdQuery query,
                                              @NonNull PurchasesCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // On failure the callback receives the exception's result and a null list, so
                // callers must check the result before using the list.
                MobillResult result = Results.CONSUMABLE_QUERY_SUCCESS;
                List<Purchase2> purchaseList = null;
                try {
                    purchaseList = queryConsumablePurchases(query);
                } catch (MobillException err) {
                    result = err.getResult();
                }

                callback.onResult(result, purchaseList);
            }
        });
    }

    /**
     * Sends a PaymentChangeRequest, which carries appId but not the store code, and expects an
     * EmptyResponse. Success is signalled only by returning without an exception.
     */
    @Override
    @WorkerThread
    public void consume(@NonNull PurchaseStatusParams request) throws MobillException {
        try {
            MobillRequest mobillRequest = new PaymentChangeRequest(getUrl(), appId, request);
            Validator.validate(TAG, "Request to change purchase status: " + mobillRequest.toIndentedString(2));

            EmptyResponse response = sendRequest(mobillRequest, EmptyResponse.class);
            Validator.validate(TAG, "Response to change purchase status: " + response.toIndentedString(2));
            if (response.isFailure()) {
                MobillTraceException traceException = null;
                if (response.hasTraceError()) {
                    traceException = new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage());
                }
                throw new MobillException(response.getResultCode(), response.getResultMessage(), traceException);
            }
        } catch (MalformedURLException | JSONException e) {
            throw MobillExceptions.fromInvalidRequest(e.toString(), e);
        }
    }

    /**
     * Sends a PaymentConsumeRequest and parses a PlainResponse; like consume, it returns nothing
     * and reports failure only by throwing.
     */
    @Override
    @WorkerThread
    public void changePurchaseStatus(@NonNull PaymentParams request) throws MobillException {
        try {
            MobillRequest mobillRequest = new PaymentConsumeRequest(getUrl(), appId, request);
            Validator.validate(TAG, "Request to consume purchase: " + mobillRequest.toIndentedString(2));

            PlainResponse response = sendRequest(mobillRequest, PlainResponse.class);
            Validator.validate(TAG, "Response to consume purchase: " + response.toIndentedString(2));
            if (response.isFailure()) {
                MobillTraceException traceException = null;
                if (response.hasTraceError()) {
                    traceException = new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage());
                }
                throw new MobillException(response.getResultCode(), response.getResultMessage(), traceException);
            }
        } catch (MalformedURLException | JSONException e) {
            throw MobillExceptions.fromInvalidRequest(e.toString(), e);
        }
    }

    @Override
    public void consumeAsync(@NonNull PurchaseStatusParams request, @NonNull ResultCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // consumeAsync reports PURCHASE_STATUS_CHANGE_SUCCESS when consume returns
                // normally.
                MobillResult result = Results.PURCHASE_STATUS_CHANGE_SUCCESS;
                try {
                    consume(request);
                } catch (MobillException err) {
                    result = err.getResult();
                }

                callback.onResult(result);
            }
        });
    }

    @Override
    public void changePurchaseStatusAsync(@NonNull PaymentParams request, @NonNull CompletionCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // changePurchaseStatusAsync reports PURCHASE_CONSUME_SUCCESS when
                // changePurchaseStatus returns normally.
                MobillResult result = Results.PURCHASE_CONSUME_SUCCESS;
                try {
                    changePurchaseStatus(request);
                } catch (MobillException err) {
                    result = err.getResult();
                }

                callback.onResult(result);
            }
        });
    }

    /**
     * Lists the purchases the server reports for the user in request, using an
     * ActivePurchaseListRequest that carries both appId and the store code.
     */
    @NonNull
    @Override
    @WorkerThread
    public List<Purchase2> queryActivatedPurchases(@NonNull UserIdRequest request) throws MobillException {
        try {
            MobillRequest mobillRequest = new ActivePurchaseListRequest(getUrl(), appId, secret, request);
            Validator.validate(TAG, "Request to query activated purchases: " + mobillRequest.toIndentedString(2));

            PurchaseListResponse response = sendRequest(mobillRequest, PurchaseListResponse.class);
            Validator.validate(TAG, "Response to query activated purchases: " + response.toIndentedString(2));
            if (response.isFailure()) {
                MobillTraceException traceException = null;
                if (response.hasTraceError()) {
                    traceException = new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage());
                }
                throw new MobillException(response.getResultCode(), response.getResultMessage(), traceException);
            }
            return response.getPurchases();
        } catch (MalformedURLException | JSONException e) {
            throw MobillExceptions.fromInvalidRequest(e.toString(), e);
        }
    }

    @Override
    public void queryActivatedPurchasesAsync(@NonNull UserIdRequest request,
                                             @NonNull PurchasesCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                MobillResult result = Results.ACTIVATED_QUERY_SUCCESS;
                List<Purchase2> purchaseList = null;
                try {
                    purchaseList = queryActivatedPurchases(request);
                } catch (MobillException err) {
                    result = err.getResult();
                }

                callback.onResult(result, purchaseList);
            }
        });
    }

    @NonNull
    @Override
    public List<SubscriptionStatus> querySubscriptionStatus(@NonNull UserSubscriptionQuery request) throws MobillException {
        try {
            MobillRequest mobillRequest = new SubscriptionsRequest(getUrl(), appId, request);
            Validator.validate(TAG, "Request to query subscriptions status: " + mobillRequest.toIndentedString(2));

            SubscriptionStatusResponse response = sendRequest(mobillRequest, SubscriptionStatusResponse.class);
            Validator.validate(TAG, "Response to query subscriptions status: " + response.toIndentedString(2));
            if (response.isFailure()) {
                MobillTraceException traceException = null;
                if (response.hasTraceError()) {
                    traceException = new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage());
                }
                throw new MobillException(response.getResultCode(), response.getResultMessage(), traceException);
            }
            return response.getStatusList();
        } catch (MalformedURLException | JSONException e) {
            throw MobillExceptions.fromInvalidRequest(e.toString(), e);
        }
    }

    @Override
    public void querySubscriptionStatusAsync(@NonNull UserSubscriptionQuery request,
                                             @NonNull SubscriptionCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                MobillResult result = Results.SUBSCRIPTION_STATUS_SUCCESS;
                List<SubscriptionStatus> subscriptionStatusList = null;
                try {
                    subscriptionStatusList = querySubscriptionStatus(request);
                } catch (MobillException err) {
                    result = err.getResult();
                }

                callback.onResult(result, subscriptionStatusList);
            }
        });
    }

    /**
     * Creates a reservation on the server before a purchase and returns the Reservation parsed
     * from the response; it blocks on the network like the annotated methods.
     */
    @NonNull
    @Override
    public Reservation reserve(@NonNull ProductPurchaseRequest request) throws MobillException {
        try {
            MobillRequest mobillRequest = new PurchaseReservationRequest(getUrl(), appId, secret, request);
            Validator.validate(TAG, "Request to reserve purchase: " + mobillRequest.toIndentedString(2));

            ReservationResponse response = sendRequest(mobillRequest, ReservationResponse.class);
            Validator.validate(TAG, "Response to reserve purchase: " + response.toIndentedString(2));
            if (response.isFailure()) {
                MobillTraceException traceException = null;
                if (response.hasTraceError()) {
                    traceException = new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage());
                }
                throw new MobillException(response.getResultCode(), response.getResultMessage(), traceException);
            }
            // The reservation is taken from getStatus of the response and returned without further
            // checks.
            return response.getStatus();
        } catch (MalformedURLException | JSONException e) {
            throw MobillExceptions.fromInvalidRequest(e.toString(), e);
        }
    }

    @Override
    public void reserveAsync(@NonNull ProductPurchaseRequest request,
                             @NonNull ReservationCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                MobillResult result = Results.PURCHASE_RESERVATION_SUCCESS;
                Reservation reservation = null;
                try {
                    reservation = reserve(request);
                } catch (MobillException err) {
                    result = err.getResult();
                }

                callback.onResult(result, reservation);
            }
        });
    }

    /**
     * Sends a PaymentLogRequest and, on success, discards the parsed PurchaseEventResponse; no
     * Async variant exists, so callers must supply their own background thread.
     */
    @Override
    public void restoreReservation(@NonNull PaymentLog request) throws MobillException {
        try {
            MobillRequest mobillRequest = new PaymentLogRequest(getUrl(), appId, request);
            Validator.validate(TAG, "Request to log purchase event: " + mobillRequest.toIndentedString(2));

            PurchaseEventResponse response = sendRequest(mobillRequest, PurchaseEventResponse.class);
            Validator.validate(TAG, "Response to log purchase event: " + response.toIndentedString(2));
            if (response.isFailure()) {
                MobillTraceException traceException = null;
                if (response.hasTraceError()) {
                    traceException = new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage());
                }
                throw new MobillException(response.getResultCode(), response.getResultMessage(), traceException);
            }
        } catch (MalformedURLException | JSONException e) {
            throw MobillExceptions.fromInvalidRequest(e.toString(), e);
        }
    }

    /**
     * Fetches one purchase with a PurchasePaymentRequest; the request and response text passed to
     * Validator.validate uses the same wording as verifyPurchase.
     */
    @NonNull
    @Override
    @WorkerThread
    public Purchase2 getPurchase(@NonNull PurchaseDataRequest request) throws MobillException {
        try {
            MobillRequest mobillRequest = new PurchasePaymentRequest(getUrl(), appId, secret, request);
            Validator.validate(TAG, "Request to Verify purchase: " + mobillRequest.toIndentedString(2));

            PurchaseResponse response = sendRequest(mobillRequest, PurchaseResponse.class);
            Validator.validate(TAG, "Response to verify purchase: " + response.toIndentedString(2));
            if (response.isFailure()) {
                MobillTraceException traceException = null;
                if (response.hasTraceError()) {
                    traceException = new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage());
                }
                throw new MobillException(response.getResultCode(), response.getResultMessage(), traceException);
            }
            return response.getObject();
        } catch (MalformedURLException | JSONException e) {
            throw MobillExceptions.fromInvalidRequest(e.toString(), e);
        }
    }

    /**
     * Verifies a purchase with a PurchaseVerificationRequest, parses a PurchaseResponse just as
     * getPurchase does, and returns its object.
     */
    @NonNull
    @Override
    @WorkerThread
    public Purchase2 verifyPurchase(@NonNull PurchaseVerifyRequest request) throws MobillException {
        try {
            MobillRequest mobillRequest = new PurchaseVerificationRequest(getUrl(), appId, secret, request);
            Validator.validate(TAG, "Request to Verify purchase: " + mobillRequest.toIndentedString(2));

            PurchaseResponse response = sendRequest(mobillRequest, PurchaseResponse.class);
            Validator.validate(TAG, "Response to verify purchase: " + response.toIndentedString(2));
            if (response.isFailure()) {
                MobillTraceException traceException = null;
                if (response.hasTraceError()) {
                    traceException = new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage());
                }
                throw new MobillException(response.getResultCode(), response.getResultMessage(), traceException);
            }
            return response.getObject();
        } catch (MalformedURLException | JSONException e) {
            throw MobillExceptions.fromInvalidRequest(e.toString(), e);
        }
    }

    @Override
    public void verifyPurchaseAsync(@NonNull PurchaseVerifyRequest request, @NonNull PurchaseCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                MobillResult result = Results.PURCHASE_VERIFY_SUCCESS;
                Purchase2 validPurchase = null;
                try {
                    validPurchase = verifyPurchase(request);
                } catch (MobillException err) {
                    result = err.getResult();
                }

                callback.onResult(result, validPurchase);
            }
        });
    }

    @Override
    public void getPurchaseAsync(@NonNull PurchaseDataRequest request, @NonNull PurchaseCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // getPurchaseAsync reports the same PURCHASE_VERIFY_SUCCESS result as
                // verifyPurchaseAsync, so a callback cannot tell the two operations apart by
                // result alone.
                MobillResult result = Results.PURCHASE_VERIFY_SUCCESS;
                Purchase2 purchase = null;
                try {
                    purchase = getPurchase(request);
                } catch (MobillException err) {
                    result = err.getResult();
                }

                callback.onResult(result, purchase);
            }
        });
    }
}
