package com.cynovio.android.iap.google.tasks;

import android.app.Activity;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.CallableTask;
import com.cynovio.android.iap.PurchaseUpdates;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapReservation;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapResultException;
import com.cynovio.android.iap.IapServiceContract;
import com.cynovio.android.iap.SubscriptionStatus;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.IapProfile;
import com.cynovio.android.iap.google.audit.AuditEvent;
import com.cynovio.android.iap.google.audit.AuditLogger;
import com.cynovio.android.iap.google.transaction.ReservedTransaction;
import com.cynovio.android.iap.google.transaction.Transaction;
import com.cynovio.android.iap.google.transaction.Transactions;
import com.cynovio.android.iap.google.transaction.UnreservedTransaction;
import com.cynovio.android.iap.mobill.ActivationRequest;
import com.cynovio.android.iap.mobill.PaymentLog;
import com.cynovio.android.iap.mobill.ProductPurchaseRequest;
import com.cynovio.android.iap.mobill.PurchaseStatusParams;
import com.cynovio.android.iap.mobill.UserIdQuery;
import com.cynovio.android.iap.mobill.UserIdRequest;
import com.cynovio.android.iap.mobill.UserSubscriptionQuery;

import app.billing.PurchaseUtils;
import com.cynovio.android.iap.util.BillingUtils;
import com.cynovio.android.util.StringUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * The base class of tasks that require processing of iap.
 *
 * @param <T> The result type of task.
 */
abstract class GoogleIapBaseTask<T> extends CallableTask<T> {
    @NonNull
    private final GoogleIapClient googleClient;
    @NonNull
    private final String taskName;
    @NonNull
    private final AuditLogger auditLogger;
    /**
     * May be null. Methods that need the user's identity go through requireUserId or
     * getRequiredUser, which throw NOT_INITIALIZED.
     */
    @Nullable
    private final IapAccount user;

    public static final String TAG = "GoogleIapTask";

    /**
     * Constructor.
     *
     * @param googleClient the iap client.
     * @param taskName     The task name.
     * @param user         The user info.
     */
    GoogleIapBaseTask(@NonNull GoogleIapClient googleClient, @NonNull String taskName, @Nullable IapAccount user) {
        // Builds the audit logger from the client. The four-argument constructor lets a logger be
        // injected instead.
        this(googleClient, taskName, user, AuditLogger.create(googleClient));
    }

    @Nullable
    private String getUserId() {
        return user != null ? user.getAccountId() : null;
    }

    private void checkProductResult(@NonNull IapProduct productResult) throws IapException {
        // An inactive product is rejected with a store error keyed by its product ID. The whole
        // product is put in the audit entry.
        if (!productResult.isActivated()) {
            IapException e = IapExceptions.fromStoreError(productResult.getProductId());
            this.logAuditedError("CHECK_PRODUCT", e, AuditEvent.builder()
                    .setProductItem(productResult)
                    .build());
            throw e;
        }
    }

    private void logTaskError(@NonNull String event,
                              @NonNull IapException e) {
        // A null exception message is passed on as an empty string.
        this.auditLogger.logTaskError(this.taskName, event, StringUtils.nullToEmpty(e.getMessage()), user, e);
    }

    @WorkerThread
    void logPurchaseEvent(@NonNull String paymentSequence,
                          @NonNull String phase,
                          @NonNull String status,
                          @NonNull String message,
                          @Nullable String payload) {
        // For example, phase "STORE" and status "PURCHASED" give "[STORE] Updated purchase
        // transaction state PURCHASED".
        String description = String.format("[%s] Updated purchase transaction state %s", phase, status);
        PaymentLog paymentLog = PaymentLog.newBuilder()
                .setStoreCode("GG")
                .setCategory("CLIENT")
                .setPaymentSeq(paymentSequence)
                .setStatus(status)
                .setStepCode(message)
                .setMessage(description)
                .setPayload(payload)
                .setOccurredTime(System.currentTimeMillis())
                .build();
        // A failed delivery is logged locally and audited but never rethrown. So no report* call
        // can fail the purchase step that triggered it.
        try {
            this.googleClient.restoreReservation(paymentLog);
        } catch (IapException e) {
            String failMessage = "Failed to log purchase event." + "(" + paymentSequence + ", " + status + ", " + message + ")";
            IapLog.logInfo(TAG, failMessage + ": " + e);
            logError("LOG_PURCHASE_EVENT", failMessage, e);
        }
    }

    /**
     * Get the store name.
     *
     * @return The store name.
     */
    @NonNull
    String getStoreName() {
        return this.googleClient.getStoreName();
    }

    /**
     * Get the consumable purchases.
     *
     * @param reserved The query flag.
     * @return The iap purchase list.
     * @throws IapException if an error occurs.
     */
    @NonNull
    @WorkerThread
    List<IapPurchase> queryConsumablePurchases(boolean reserved) throws IapException {
        // No server call is made unless a non-empty user ID is present.
        String userId = this.requireUserId();

        UserIdQuery query = new UserIdQuery.Builder()
                .setFlag(reserved)
                .setUserId(userId)
                .build();
        try {
            // A failure is logged locally, audited as a task error and rethrown unchanged. An
            // empty list is returned as is.
            List<IapPurchase> inAppPurchaseList = this.googleClient.queryConsumablePurchases(query);
            return inAppPurchaseList;
        } catch (IapException e) {
            IapLog.logInfo(TAG, "Failed to query consumable purchases: " + e);
            this.logTaskError("QUERY_CONSUMABLE_PURCHASES", e);
            throw e;
        }
    }

    /**
     * Consume the purchase
     *
     * @param purchase The purchase to consume.
     * @throws IapException if an error occurs.
     */
    @WorkerThread
    void consumePurchase(@NonNull Purchase purchase) throws IapException {
        AuditEvent auditEvent = AuditEvent.builder()
                .setPurchase(purchase)
                .build();
        try {
            // Success order is verbose log, audit, CONSUMED success. Failure order is audit,
            // CONSUMED fail, then rethrow of the original exception.
            this.googleClient.consumePurchase(purchase);
            IapLog.logVerbose(TAG, "Purchase consumption was successful: " + purchase.getProducts());

            this.logAuditEvent("CONSUME_PURCHASE", "Purchase consumption was successful.", auditEvent);
            this.reportConsumeSuccess(purchase);
        } catch (IapException e) {
            IapLog.logInfo(TAG, "Failed to consume purchase: " + e);
            this.logAuditedError("CONSUME_PURCHASE", e, auditEvent);
            this.reportConsumeFailure(purchase);
            throw e;
        }
    }

    void validateProduct(@NonNull IapProduct productResult) throws IapException {
        this.checkProductResult(productResult);
        this.checkProductId(productResult.getProductType());
    }

    /**
     * Check whether the product ID is valid.
     *
     * @param productId The product ID to check.
     * @return {@code true} if the product ID is valid.
     */
    boolean isValidProductId(@NonNull String productId) {
        return this.googleClient.isFeatureSupported(productId);
    }

    /**
     * Query the product details of the product.
     *
     * @param iapProduct The product information.
     * @return The product details.
     * @throws IapException if an error occurs.
     */
    @NonNull
    @WorkerThread
    ProductDetails queryProductDetails(@NonNull IapProduct iapProduct) throws IapException {
        try {
            // The product type is mapped to a Play Billing type before the query. The failure is
            // audited without product data.
            return this.googleClient.getProductDetail(
                    PurchaseUtils.toBillingType(iapProduct.getProductType()),
                    iapProduct.getProductId()
            );
        } catch (IapException e) {
            IapLog.logInfo(TAG, "Failed to query product details list." + e);
            this.logTaskError("QUERY_PRODUCT_DETAILS", e);
            throw e;
        }
    }

    /**
     * Query a unique product identifier of the purchase.
     *
     * @param purchase The purchase object.
     * @return The product ID, or {@code null} if it could not be retrieved.
     */
    @Nullable
    String findProductId(@NonNull Purchase purchase) {
        // getProductId has already audited the failure. The exception is dropped here and null
        // signals it, so callers must handle null.
        try {
            return this.getProductId(purchase);
        } catch (IapException e) {
            // ignored
        }
        return null;
    }

    /**
     * Query the subscriptions status that the user has purchased.
     *
     * @param includeInactive The query flag.
     * @return The list of {@link SubscriptionStatus}
     * @throws IapException if an error occurs.
     */
    @NonNull
    @WorkerThread
    List<SubscriptionStatus> querySubscriptionsStatus(boolean includeInactive) throws IapException {

        // The user ID is required before the query is built. A failure is logged, audited under
        // QUERY_SUBSCRIPTIONS_STATUS and rethrown unchanged.
        String userId = this.requireUserId();

        UserSubscriptionQuery serverQuery = UserSubscriptionQuery.newBuilder()
                .setUserId(userId)
                .setIncludeExpiredSubscriptions(includeInactive)
                .build();

        try {
            List<SubscriptionStatus> status = this.googleClient.querySubscriptionStatus(serverQuery);
            return status;
        } catch (IapException e) {
            IapLog.logInfo(TAG, "Failed to query subscriptions status: " + e);
            this.logTaskError("QUERY_SUBSCRIPTIONS_STATUS", e);
            throw e;
        }
    }

    /**
     * Report server status change failure.
     *
     * @param paymentSequence The payment sequence
     */
    @WorkerThread
    void reportStatusChangeFailure(@NonNull String paymentSequence) {
        this.logSimpleEvent(paymentSequence, "SDK", "STATUS_CHANGED", "fail");
    }

    @NonNull
    String[] getSupportedTypes() {
        return this.googleClient.getSupportedStores();
    }

    /**
     * Present an acknowledgement failure to the client.
     *
     * @param purchase The purchase information.
     */
    @WorkerThread
    void reportAcknowledgeFailure(@NonNull Purchase purchase) {
        this.logPurchaseState(purchase, "STORE", "ACKNOWLEDGED", "fail");
    }

    /**
     * Report server status change successful.
     *
     * @param paymentSequence The payment sequence.
     */
    @WorkerThread
    void reportStatusChangeSuccess(@NonNull String paymentSequence) {
        this.logSimpleEvent(paymentSequence, "SDK", "STATUS_CHANGED", "success");
    }

    LegacyPurchasesTaskFactory createLegacyPurchasesTaskFactory() {
        return new LegacyPurchasesTaskFactory();
    }

    /**
     * Present a purchase acknowledged successful to the client.
     *
     * @param purchase The purchase information.
     */
    @WorkerThread
    void reportAcknowledgeSuccess(@NonNull Purchase purchase) {
        this.logPurchaseState(purchase, "STORE", "ACKNOWLEDGED", "success");
    }

    /**
     * Present a purchasing failure to the client.
     *
     * @param paymentSequence The payment sequence.
     */
    @WorkerThread
    void reportPurchasingFailure(@NonNull String paymentSequence) {
        this.logSimpleEvent(paymentSequence, "STORE", "PURCHASING", "fail");
    }

    /**
     * Query the product list.
     *
     * @return The iap product list.
     * @throws IapException if an error occurs.
     */
    @NonNull
    @WorkerThread
    List<IapProduct> queryProducts() throws IapException {
        // Product queries, both list and single, always send the flag as FALSE.
        ActivationRequest request = ActivationRequest.newBuilder()
                .setActivated(Boolean.FALSE)
                .build();
        try {
            List<IapProduct> inAppProductList = this.googleClient.getProducts(request);
            return inAppProductList;
        } catch (IapException e) {
            IapLog.logInfo(TAG, "Failed to query product list." + e);
            this.logTaskError("QUERY_PRODUCTS", e);
            throw e;
        }
    }

    /**
     * Present a consume failure to the client.
     *
     * @param purchase The purchase information.
     */
    @WorkerThread
    void reportConsumeFailure(@NonNull Purchase purchase) {
        this.logPurchaseState(purchase, "STORE", "CONSUMED", "fail");
    }

    /**
     * Present a purchasing successful to the client.
     *
     * @param paymentSequence The payment sequence.
     */
    @WorkerThread
    void reportPurchasingSuccess(@NonNull String paymentSequence) {
        this.logSimpleEvent(paymentSequence, "STORE", "PURCHASING", "success");
    }

    /**
     * Check required information for getting the user ID.
     *
     * @return The required user ID information.
     * @throws IapException if an error occurs.
     */
    @NonNull
    IapAccount getRequiredUser() throws IapException {
        // Only checks that an account was given; its ID is not examined here.
        if (this.user == null) {
            IapException e = IapExceptions.NOT_INITIALIZED;
            this.logTaskError("CHECK_USER_ID", e);
            throw e;
        }
        return user;
    }

    /**
     * Present a consume successful to the client.
     *
     * @param purchase The purchase information.
     */
    @WorkerThread
    void reportConsumeSuccess(@NonNull Purchase purchase) {
        this.logPurchaseState(purchase, "STORE", "CONSUMED", "success");
    }

    /**
     * Present a purchase canceled to the client.
     *
     * @param paymentSequence The payment sequence.
     */
    @WorkerThread
    void reportPurchaseCanceled(@NonNull String paymentSequence) {
        this.logSimpleEvent(paymentSequence, "STORE", "PURCHASED", "canceled");
    }

    /**
     * Get the user ID from the user info.
     *
     * @return The user ID.
     * @throws IapException if user ID is empty.
     */
    @NonNull
    @androidx.annotation.WorkerThread
    String requireUserId() throws IapException {
        String userId = getUserId();
        // Both null and empty IDs are rejected with NOT_INITIALIZED. This also covers a present
        // account whose ID is empty.
        if (StringUtils.isNullOrEmpty(userId)) {
            IapException e = IapExceptions.NOT_INITIALIZED;
            this.logTaskError("CHECK_USER_ID", e);
            throw e;
        }
        return userId;
    }

    /**
     * Present a reprocess process successful to the client.
     *
     * @param purchase The purchase information.
     */
    @WorkerThread
    void reportReprocessEnd(@NonNull Purchase purchase) {
        this.logPurchaseState(purchase, "SDK", "REPROCESS", "end");
    }

    /**
     * Present a purchase failure to the client.
     *
     * @param paymentSequence The payment sequence.
     */
    @WorkerThread
    void reportPurchaseFailure(@NonNull String paymentSequence) {
        this.logSimpleEvent(paymentSequence, "STORE", "PURCHASED", "fail");
    }

    /**
     * Create an purchase result.
     *
     * @param productResult The product information.
     * @param productDetails The product details.
     * @return The iap purchase result.
     * @throws IapException if an error occurs.
     */
    @NonNull
    IapProductDetails createPurchase(@NonNull IapProduct productResult, @NonNull ProductDetails productDetails) throws IapException {
        // Zero or negative price micros are rejected with INVALID_ARGUMENT before any result is
        // built. This throw is not audited, unlike most failures in this class.
        if (PurchaseUtils.getPriceAmountMicros(productDetails) <= 0L) {
            throw IapExceptions.INVALID_ARGUMENT;
        }

        return PurchaseUtils.buildProductResult(productResult, productDetails);
    }

    /**
     * Query the product result.
     *
     * @return The iap product result.
     * @throws IapException if an error occurs.
     */
    @NonNull
    @WorkerThread
    IapProduct queryProduct(@NonNull String productId) throws IapException {
        // Same flag as queryProducts. A failure is audited with the requested product ID, since no
        // product was returned.
        ActivationRequest request = ActivationRequest.newBuilder()
                .setActivated(Boolean.FALSE)
                .build();
        try {
            IapProduct iapProduct = this.googleClient.getProduct(request, productId);
            return iapProduct;
        } catch (IapException e) {
            IapLog.logInfo(TAG, "Failed to query product." + e);
            this.logAuditedError("QUERY_PRODUCT", e, AuditEvent.builder()
                    .setProductId(productId)
                    .build());
            throw e;
        }
    }

    /**
     * Verify a reserved purchase.
     *
     * @param purchase    The purchase information.
     * @param transaction The reserved transaction.
     * @return The iap purchase verify result.
     * @throws IapException if an error occurs.
     */
    @NonNull
    @VisibleForTesting
    @WorkerThread
    IapPurchase verifyPurchaseWithTransaction(@NonNull Purchase purchase, @NonNull ReservedTransaction transaction) throws IapException {
        AuditEvent auditEvent = AuditEvent.builder()
                .setPurchase(purchase)
                .build();

        try {
            // On success the order is audit, then VERIFIED success. On failure it is audit,
            // VERIFIED fail, then rethrow. Report failures are swallowed in logPurchaseEvent, so
            // they never replace the verification exception.
            IapPurchase result = this.googleClient.verifyPurchase(
                    purchase,
                    transaction.getProductId(),
                    transaction.getPaymentSeq());
            IapLog.logVerbose(TAG, "Purchase verification was successful: " + purchase);
            this.logAuditEvent("VERIFY_PURCHASE", "Purchase verification was successful.", auditEvent);
            this.reportVerifiedSuccess(purchase);

            return result;
        } catch (IapException e) {
            IapLog.logInfo(TAG, "Failed to verify purchase: " + e);
            this.logAuditedError("VERIFY_PURCHASE", e, auditEvent);
            this.reportVerifiedFailure(purchase);
            throw e;
        }
    }

    /**
     * Present a reprocess process start to the client.
     *
     * @param purchase The purchase information.
     */
    @WorkerThread
    void reportReprocessStart(@NonNull Purchase purchase) {
        this.logPurchaseState(purchase, "SDK", "REPROCESS", "start");
    }

    /**
     * Verify a purchase.
     *
     * @param purchase    The purchase information.
     * @param transaction The transaction of purchase verification.
     * @return The purchase verification result.
     * @throws IapException if an error occurs when verifying the purchase.
     */
    @WorkerThread
    @NonNull
    IapPurchase verifyPurchase(@NonNull Purchase purchase, @NonNull Transaction transaction) throws IapException {
        if (transaction instanceof ReservedTransaction) {
            return this.verifyPurchaseWithTransaction(purchase, (ReservedTransaction) transaction);
        } else if (transaction instanceof UnreservedTransaction) {
            return this.verifyPurchaseWithDetails(purchase, (UnreservedTransaction) transaction);
        }
        // A Transaction that is neither reserved nor unreserved ends in an unchecked
        // IllegalStateException, not an IapException. Callers that catch only IapException will
        // not handle it.
        throw new IllegalStateException("Transaction could not be processed.");
    }

    /**
     * Query the product result.
     *
     * @return The iap product result.
     * @throws IapException if an error occurs.
     */
    @NonNull
    @WorkerThread
    IapProductDetails queryPurchaseDetails(@NonNull String productId) throws IapException {
        // Runs in order: server product, then store details, then the price check. Each query
        // audits its own failure. The price check in createPurchase does not.
        IapProduct iapProduct = queryProduct(productId);
        ProductDetails productDetails = queryProductDetails(iapProduct);
        return createPurchase(iapProduct, productDetails);
    }

    /**
     * Verify a purchase.
     *
     * @param purchase    The purchase information.
     * @param transaction The transaction of purchase verification.
     * @return The purchase verification result.
     * @throws IapException if an error occurs when verifying the purchase.
     */
    @NonNull
    @VisibleForTesting
    @WorkerThread
    IapPurchase verifyPurchaseWithDetails(@NonNull Purchase purchase, @NonNull UnreservedTransaction transaction) throws IapException {
        AuditEvent auditEvent = AuditEvent.builder()
                .setPurchase(purchase)
                .build();
        try {
            // Unlike the reserved path, this one reports no VERIFIED state; only the audit log
            // records the outcome. The price is held in Play Billing micros, millionths of the
            // currency unit (1990000 micros is 1.99), and converted before the call.
            IapPurchase result = this.googleClient.verifyPurchaseWithPrice(purchase,
                    transaction.getProductId(),
                    BillingUtils.microsToPrice(transaction.getPriceMicros()),
                    transaction.getPriceCurrencyCode(),
                    transaction.getUserId());
            IapLog.logVerbose(TAG, "Purchase verification was successful: " + purchase);
            this.logAuditEvent("VERIFY_PURCHASE", "Purchase verification was successful.", auditEvent);
            return result;
        } catch (IapException e) {
            IapLog.logInfo(TAG, "Failed to verify purchase: " + e);
            this.logAuditedError("VERIFY_PURCHASE", e, auditEvent);
            throw e;
        }
    }

    /**
     * Present a purchase failure to the client.
     *
     * @param purchase The purchase information.
     */
    @WorkerThread
    void reportPurchasedFailure(@NonNull Purchase purchase) {
        this.logPurchaseState(purchase, "STORE", "PURCHASED", "fail");
    }

    /**
     * Create a new purchase reservation.
     *
     * @param productResult  The product information.
     * @param productDetails The product details.
     * @param countryCode    The country code of user.
     * @param payload        A developer-specified string that contains supplemental information about an order.(optional)
     * @param params         Project-specific additional parameters.(optional)
     * @return The purchase reservation result.
     * @throws IapException if an error occurs when creating a purchase reservation.
     */
    @NonNull
    @WorkerThread
    IapReservation reserveProductPurchase(
            @NonNull IapProduct productResult,
            @NonNull ProductDetails productDetails,
            @NonNull String countryCode,
            @Nullable String payload,
            @Nullable Map<String, String> params) throws IapException {
        // The price check in createPurchase runs first, so no reservation is requested for a
        // product whose price micros are not positive.
        return this.reservePurchase(this.createPurchase(productResult, productDetails), countryCode, payload, params);
    }

    /**
     * Query the purchase list.
     *
     * @param productType The product type to query.
     * @return The list of client iap purchases.
     * @throws IapException if a billing error occurs.
     */
    @WorkerThread
    @NonNull
    List<Purchase> queryPurchases(@NonNull String productType) throws IapException {
        try {
            List<Purchase> purchaseList = this.googleClient.queryPurchases(productType);
            for (Purchase purchase : purchaseList) {
                // Logs every purchase, including its purchase token, at verbose level. The list is
                // then returned unchanged.
                IapLog.logVerbose(TAG, "queryPurchases("
                        + productType + "): "
                        + "products=" + purchase.getProducts()
                        + ", orderId=" + purchase.getOrderId()
                        + ", state=" + purchase.getPurchaseState()
                        + ", autoRenewing=" + purchase.isAutoRenewing()
                        + ", acknowledged=" + purchase.isAcknowledged()
                        + ", token=" + purchase.getPurchaseToken());
            }
            return purchaseList;
        } catch (IapException e) {
            IapLog.logInfo(TAG, "Failed to query purchases: " + e);
            this.logTaskError("QUERY_PURCHASES", e);
            throw e;
        }
    }

    /**
     * Create a new purchase reservation.
     *
     * @param purchase    The purchase to reserve.
     * @param countryCode The country code of user.
     * @param payload     A developer-specified string that contains supplemental information about an order.(optional)
     * @param params      Project-specific additional parameters.(optional)
     * @return The purchase reservation result.
     * @throws IapException if an error occurs when reserving a purchase.
     */
    @NonNull
    @VisibleForTesting
    @WorkerThread
    IapReservation reservePurchase(@NonNull IapProductDetails purchase,
                                   @NonNull String countryCode,
                                   @Nullable String payload,
                                   @Nullable Map<String, String> params) throws IapException {
        // This runs outside the try, so a missing user is audited as CHECK_USER_ID rather than
        // RESERVE_PURCHASE.
        String userId = requireUserId();

        try {
            ProductPurchaseRequest request = ProductPurchaseRequest.newBuilder()
                    .setProductId(purchase.getProductId())
                    .setProductType(purchase.getProductType())
                    .setPrice(BillingUtils.microsToPrice(purchase.getPriceAmountMicros()))
                    .setCurrency(purchase.getPriceCurrencyCode())
                    .setUserId(userId)
                    .setExtraData(payload)
                    .setCountryCode(countryCode)
                    .setExtras(params)
                    .build();
            IapReservation result = this.googleClient.reserve(request);
            IapLog.logVerbose(TAG, "Purchase reservation was successful: " + purchase.getProductId());

            this.logAuditEvent("RESERVE_PURCHASE", "Purchase reservation was successful.", AuditEvent.builder()
                    .setReservation(result)
                    .build());
            // The RESERVED success event is keyed by the payment sequence returned in the
            // reservation.
            this.reportReservedSuccess(result);
            return result;
        } catch (IapException e) {
            IapLog.logInfo(TAG, "Failed to reserve purchase." + e);
            // No reservation exists on failure, so the audit entry carries the product details
            // instead.
            this.logAuditedError("RESERVE_PURCHASE", e, AuditEvent.builder()
                    .setProductDetails(java.util.Collections.singletonList(purchase))
                    .build());
            throw e;
        }
    }

    /**
     * Present a purchasing pending to the client.
     *
     * @param purchase The purchase information.
     */
    @WorkerThread
    void reportPurchasedPending(@NonNull Purchase purchase) {
        this.logPurchaseState(purchase, "STORE", "PURCHASED", "pending");
    }

    /**
     * Present a purchase successful to the client.
     *
     * @param purchase The purchase information.
     */
    @WorkerThread
    void reportPurchasedSuccess(@NonNull Purchase purchase) {
        this.logPurchaseState(purchase, "STORE", "PURCHASED", "success");
    }

    /**
     * Query the product details list.
     *
     * @param billingType The Google Play billing type.
     * @param productIds  The product ids to query.
     * @return The list of product details.
     * @throws IapException if a billing error occurs.
     */
    @NonNull
    @WorkerThread
    List<ProductDetails> queryProductDetailsList(@NonNull String billingType,
                                                 @NonNull List<String> productIds) throws IapException {
        try {
            // Passes the billing type and IDs through as given; a failure is audited as
            // QUERY_PRODUCTS_DETAILS.
            List<ProductDetails> productDetailsList = this.googleClient.queryProductDetails(billingType, productIds);
            return productDetailsList;
        } catch (IapException e) {
            IapLog.logInfo(TAG, "Failed to query product details list." + e);
            this.logTaskError("QUERY_PRODUCTS_DETAILS", e);
            throw e;
        }
    }

    /**
     * Present a verify failure to the client.
     *
     * @param purchase The purchase information.
     */
    @WorkerThread
    void reportVerifiedFailure(@NonNull Purchase purchase) {
        this.logPurchaseState(purchase, "SDK", "VERIFIED", "fail");
    }

    /**
     * Get the activated purchases.
     *
     * @param includeSubscription The query flag.
     * @return The iap purchase list.
     * @throws IapException if an error occurs.
     */
    @NonNull
    @WorkerThread
    List<IapPurchase> queryActivatedPurchases(boolean includeSubscription) throws IapException {
        // Same user check as the other account queries. includeSubscription is passed as the
        // request flag.
        String userId = this.requireUserId();

        UserIdRequest request = new UserIdRequest.Builder()
                .setUserId(userId)
                .setFlag(includeSubscription)
                .build();
        try {
            List<IapPurchase> inAppPurchaseList = this.googleClient.queryActivatedPurchases(request);
            return inAppPurchaseList;
        } catch (IapException e) {
            IapLog.logInfo(TAG, "Failed to query activated purchases: " + e);
            this.logTaskError("QUERY_ACTIVATED_PURCHASES", e);
            throw e;
        }
    }

    /**
     * Present a verify successful to the client.
     *
     * @param purchase The purchase information.
     */
    @WorkerThread
    void reportVerifiedSuccess(@NonNull Purchase purchase) {
        this.logPurchaseState(purchase, "SDK", "VERIFIED", "success");
    }

    void ensureUserId() throws IapException {
        // Called only for its exception; the ID is discarded.
        this.requireUserId();
    }

    /**
     * Retrieve the payment sequence from the purchase.
     *
     * @param purchase The purchase to read.
     * @return The payment sequence.
     * @throws IapException if an error occurs.
     */
    @NonNull
    @VisibleForTesting
    String getPurchaseId(@NonNull Purchase purchase) throws IapException {
        return PurchaseUtils.getUserId(purchase);
    }

    @WorkerThread
    void launchPurchaseFlow(@NonNull Activity activity,
                            @NonNull ProductDetails productDetails,
                            @NonNull IapReservation reservation,
                            @Nullable String offerToken,
                            int prorationMode) throws IapException {
        AuditEvent auditEvent = AuditEvent.builder()
                .setReservation(reservation)
                .build();

        // The launch is audited before the transaction is built, so this entry exists even when
        // the launch then fails.
        this.logAuditEvent("LAUNCH_PURCHASE",
                "Launch purchase flow(" + productDetails.getProductId() + ").", auditEvent);

        String paymentSequence = reservation.getPaymentSequence();
        try {
            ReservedTransaction transaction = Transactions.reservedBuilder(IapProfile.builder()
                            .setProductType(reservation.getProductType())
                            .setPaymentSequence(reservation.getPaymentSequence())
                            .build())
                    .setProductId(reservation.getProductId())
                    .setObfuscatedAccountId(this.getRequiredUser().getObfuscatedAccountId())
                    .build();

            this.googleClient.launchPurchaseFlow(activity, productDetails, transaction, offerToken, prorationMode);
            this.reportPurchasingSuccess(paymentSequence);
        } catch (JSONException e) {
            // Only JSONException is caught here. It is converted with fromBillingThrowable and
            // reported as a PURCHASING fail. An IapException from getRequiredUser or from the
            // client passes through without that report.
            IapException iapException = IapExceptions.fromBillingThrowable(e);
            this.logAuditedError("LAUNCH_PURCHASE", iapException, auditEvent);
            this.reportPurchasingFailure(paymentSequence);
            throw iapException;
        }
    }

    /**
     * Retrieve the product ID from the purchase.
     *
     * @param purchase To retrieve the product ID.
     * @return The product ID that was successfully purchased.
     * @throws IapException If the purchase is not valid.
     */
    @NonNull
    String getProductId(@NonNull Purchase purchase) throws IapException {
        try {
            // Fails when no single product ID can be read. The failure is audited with the whole
            // purchase before being rethrown.
            return PurchaseUtils.getSingleProductId(purchase);
        } catch (IapException e) {
            this.logAuditedError("CHECK_PRODUCT_ID_IN_PURCHASE", e, AuditEvent.builder()
                    .setPurchase(purchase)
                    .build());
            throw e;
        }
    }

    @WorkerThread
    void acknowledgePurchase(@NonNull Purchase purchase) throws IapException {
        AuditEvent auditEvent = AuditEvent.builder()
                .setPurchase(purchase)
                .build();
        try {
            // Same order as consumption: audit, then ACKNOWLEDGED success, or audit, ACKNOWLEDGED
            // fail and rethrow.
            this.googleClient.acknowledgePurchase(purchase);
            IapLog.logVerbose(TAG, "Purchase acknowledgement was successful: " + purchase.getProducts());

            this.logAuditEvent("ACKNOWLEDGE_PURCHASE", "Purchase acknowledgement was successful.", auditEvent);
            this.reportAcknowledgeSuccess(purchase);
        } catch (IapException e) {
            IapLog.logInfo(TAG, "Failed to acknowledge purchase: " + e);
            this.logAuditedError("ACKNOWLEDGE_PURCHASE", e, auditEvent);
            this.reportAcknowledgeFailure(purchase);
            throw e;
        }
    }

    @WorkerThread
    void logPurchaseState(@NonNull Purchase purchase,
                          @NonNull String phase,
                          @NonNull String status,
                          @NonNull String message) {
        if (PurchaseUtils.isValidPurchase(purchase)) {
            return;
        }

        try {
            this.logPurchaseEvent(this.getPurchaseId(purchase), phase, status, message, purchase.getOriginalJson());
        } catch (IapException e) {
            String failMessage = "Failed to log purchase event." + "(" + status + ", " + message + ")";
            IapLog.logInfo(TAG, failMessage + ": " + e);
            this.logError("LOG_PURCHASE_EVENT", failMessage, e);
        }
    }

    @WorkerThread
    void changePurchaseStatus(@NonNull IapPurchase purchaseResult) throws IapException {
        AuditEvent auditEvent = AuditEvent.builder()
                .setPurchaseItem(purchaseResult)
                .build();

        // The status is always set to VERIFY_COMPLETED, authorised by the purchase's access token.
        PurchaseStatusParams params = PurchaseStatusParams.builder()
                .accessToken(purchaseResult.getAccessToken())
                .purchaseStatus("VERIFY_COMPLETED")
                .build();

        String sequence = purchaseResult.getPaymentSequence();
        try {
            this.googleClient.consume(params);
            IapLog.logVerbose(TAG, "Purchase status changing was successful: " + purchaseResult.getProductId());

            this.logAuditEvent("CHANGE_PURCHASE_STATUS", "Purchase status changing was successful.", auditEvent);
            this.reportStatusChangeSuccess(sequence);
        } catch (IapException e) {
            IapLog.logInfo(TAG, "Failed to change purchase status: " + e);
            this.logAuditedError("CHANGE_PURCHASE_STATUS", e, auditEvent);
            // Failure is audited and reported before the result code is checked. So even a
            // tolerated code leaves a fail STATUS_CHANGED record behind.
            this.reportStatusChangeFailure(sequence);

            // Result code 104 is tolerated and not rethrown.
            if (e.getResult().getCode() != 104) {
                throw e;
            }
        }
    }

    /**
     * Present a reservation successful to the client.
     *
     * @param reservation The reservation
     */
    @WorkerThread
    void reportReservedSuccess(@NonNull IapReservation reservation) {
        this.logSimpleEvent(reservation.getPaymentSequence(), "SDK", "RESERVED", "success");
    }

    @MainThread
    void startBillingConnection(@NonNull PurchaseUpdates.ResultCallback callback) {
        this.googleClient.setup(new IapServiceContract.ResultCallback() {
            @Override
            public void onResult(@NonNull IapResult result) {
                // Failure is logged and audited but not thrown. The callback always receives the
                // same result, on both outcomes, after logging.
                if (result.isSuccess()) {
                    IapLog.logDebug(TAG, "Billing setup was successful.");
                } else {
                    IapLog.logInfo(TAG, "Failed to billing setup: " + result);

                    IapException e = new IapException(result);
                    GoogleIapBaseTask.this.logTaskError("SETUP", e);
                }

                callback.onResult(result);
            }
        });
    }

    void checkProductId(@NonNull String productId) throws IapException {
        if (!this.isValidProductId(productId)) {
            // Rejected with a purchase error, not the store error used for inactive products.
            IapException e = IapExceptions.fromPurchaseError(productId);
            this.logTaskError("CHECK_PRODUCT", e);
            throw e;
        }
    }

    /**
     * Create an audit logger with error for task errors.
     *
     * @param event       The type of event.
     * @param e           The exception
     * @param auditEvents Audit event
     */
    void logAuditedError(@NonNull String event,
                         @NonNull IapException e,
                         @NonNull AuditEvent auditEvents) {
        // A null exception message is passed on as an empty string; the account may be null.
        this.auditLogger.logTaskErrorDetail(this.taskName, event, StringUtils.nullToEmpty(e.getMessage()), this.user, e, auditEvents);
    }

    /**
     * Create an audit logger for task events.
     *
     * @param event   The type of event.
     * @param message The description of the event.
     */
    void logEvent(@NonNull String event, @NonNull String message) {
        // Audits a plain task event without extra data.
        this.auditLogger.logTask(this.taskName, event, message, this.user);
    }

    /**
     * Create an audit logger with error for task errors.
     *
     * @param event   The type of event.
     * @param message The description of the event.
     * @param e       The exception
     */
    void logError(@NonNull String event, @NonNull String message, @NonNull IapException e) {
        // Uses the given message instead of the exception's own message.
        this.auditLogger.logTaskError(this.taskName, event, message, this.user, e);
    }

    /**
     * Create an audit logger with an auditEvents for task events.
     *
     * @param event       The type of event.
     * @param message     The description of the event.
     * @param auditEvents Audit event
     */
    void logAuditEvent(@NonNull String event,
                       @NonNull String message,
                       @NonNull AuditEvent auditEvents) {
        // Audits a successful step together with its event data and the possibly null account.
        this.auditLogger.logTaskResult(this.taskName, event, message, this.user, auditEvents);
    }

    @WorkerThread
    void logSimpleEvent(@NonNull String paymentSequence,
                        @NonNull String phase,
                        @NonNull String status,
                        @NonNull String message) {
        // Simple events carry no payload. Only purchase-state events attach one.
        this.logPurchaseEvent(paymentSequence, phase, status, message, null);
    }

    @VisibleForTesting
    GoogleIapBaseTask(@NonNull GoogleIapClient googleClient,
                      @NonNull String taskName,
                      @Nullable IapAccount user,
                      @NonNull AuditLogger auditLogger) {
        this.googleClient = googleClient;
        this.taskName = taskName;
        this.user = user;
        this.auditLogger = auditLogger;
    }

    class LegacyPurchasesTaskFactory {
        CallableTask<List<IapResultException>> createTask() {
            // Each call builds a new task with a fixed task name. It shares this task's client and
            // account.
            return new LegacyPurchasesReprocessTask(
                    GoogleIapBaseTask.this.googleClient,
                    "REPROCESS_LEGACY_PURCHASES",
                    GoogleIapBaseTask.this.user);
        }
    }
}
