/*
 * Implements GoogleIapClient over a wrapped BillingClient and the Mobill verification service
 * inherited through AbstractIapService. A purchase starts in launchPurchaseFlow, which records the
 * reserved transaction and sets an in-progress flag under a shared lock. The billing library then
 * calls onPurchasesUpdated, which matches the returned purchases against that transaction, clears
 * both pieces of state and posts the outcome to the update listener on the main thread. Setup and
 * disposal must run on the main thread. Queries, consume, acknowledge and verification must run on
 * a worker thread, and their billing failures are converted to IapException.
 */
package com.cynovio.android.iap.google;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.BillingProgramReportingDetails;
import com.android.billingclient.api.DeveloperBillingOptionParams;
import com.android.billingclient.api.DeveloperProvidedBillingDetails;
import com.android.billingclient.api.DeveloperProvidedBillingListener;
import com.cynovio.android.ServiceZone;
import com.cynovio.android.iap.AbstractIapService;
import com.cynovio.android.iap.IapResults;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapExternalPaymentBillingDetails;
import com.cynovio.android.iap.IapExternalPaymentProduct;
import com.cynovio.android.iap.IapExternalPaymentReportingDetails;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapServiceContract;
import com.cynovio.android.iap.google.billing.BillingClient;
import com.cynovio.android.iap.google.billing.BillingException;
import com.cynovio.android.iap.google.billing.BillingResultUtils;
import com.cynovio.android.iap.google.transaction.ReservedTransaction;
import com.cynovio.android.iap.mobill.MobillService;
import com.cynovio.android.iap.mobill.PurchaseDataRequest;
import com.cynovio.android.iap.mobill.PurchaseVerifyRequest;

import java.util.function.Predicate;

import app.telephony.TelephonyUtils;
import app.billing.PurchaseUtils;

import com.cynovio.android.util.LocaleUtils;
import com.cynovio.android.util.Preconditions;
import com.cynovio.android.util.StringUtils;
import com.cynovio.android.util.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class GoogleIapClientImpl extends AbstractIapService implements GoogleIapClient, PurchasesUpdatedListener, DeveloperProvidedBillingListener {
    private static final String TAG = "GoogleIapClientImpl";
    /**
     * Serves both as the set of product types accepted by isFeatureSupported and as the array
     * returned by getSupportedStores; the same array instance is handed out.
     */
    private static final String[] PRODUCT_TYPES = {
            "CONSUMABLE",
            "AUTO_RENEWABLE",
            "CONSUMABLE_AUTO_RENEWABLE",
    };

    @NonNull
    private static BillingClient createBillingClient(@NonNull Context context, boolean external) {
        BillingClient.Builder builder = new BillingClient.Builder(context);

        if (external) {
            builder.setExternalPaymentsEnabled(true);
        }

        return builder.build();
    }

    /**
     * Builds the Mobill service configuration from the app's package name, the key, the zone and a
     * fixed store code. Debug mode is switched on for every country except KR and JP, compared
     * ignoring case. For example, a SIM country of "us" or the "ZZ" fallback both give debug mode,
     * while "jp" does not.
     */
    @NonNull
    public static MobillService createClientConfig(@NonNull Context context,
                                                   @NonNull String appKey,
                                                   @NonNull ServiceZone serviceZone) {
        MobillService clientConfig = new MobillService.ServiceBuilder()
                .setPackageName(context.getPackageName())
                .setAppKey(appKey)
                .setZone(serviceZone)
                .setStoreCode("GG")
                .build();

        String country = getCountryCode(context);
        if (!"KR".equalsIgnoreCase(country) && !"JP".equalsIgnoreCase(country)) {
            clientConfig.setDebugMode(true);
        }

        return clientConfig;
    }

    /**
     * Resolves the country from the SIM first, then from the default locale, and falls back to
     * "ZZ", so callers never get a null or empty code.
     */
    @NonNull
    private static String getCountryCode(@NonNull Context context) {
        String country = TelephonyUtils.getSimCountryCode(context);

        if (StringUtils.isNullOrEmpty(country)) {
            country = LocaleUtils.getCountryCode();
        }

        if (StringUtils.isNullOrEmpty(country)) {
            country = "ZZ";
        }

        return country;
    }

    @NonNull
    private final BillingClient billingClient;
    @NonNull
    private final PurchaseUpdatedListener purchaseUpdatedListener;
    @Nullable
    private PurchaseListener purchaseListener;

    /**
     * Guards purchaseInProgress and transaction. Both are written from different threads by
     * launchPurchaseFlow, onPurchasesUpdated, resetPurchaseState and dispose.
     */
    @NonNull
    private final Object lock = new Object();
    private boolean purchaseInProgress = false;

    /**
     * The transaction reserved for the flow in progress; onPurchasesUpdated attaches it only to a
     * purchase that matches it.
     */
    @Nullable
    private ReservedTransaction transaction = null;

    /**
     * Registers this instance as the purchases-updated listener, which is how billing results
     * reach onPurchasesUpdated; the purchase listener stays null on this path.
     */
    GoogleIapClientImpl(@NonNull Context context,
                        @NonNull MobillService clientConfig,
                        @NonNull BillingClient billingClient,
                        @NonNull PurchaseUpdatedListener purchaseUpdatedListener) {
        super(context, clientConfig);

        this.billingClient = billingClient;
        this.billingClient.setPurchasesUpdatedListener(this);
        this.purchaseUpdatedListener = purchaseUpdatedListener;
    }

    public GoogleIapClientImpl(@NonNull Context context,
                               @NonNull String appKey,
                               @NonNull ServiceZone serviceZone,
                               @NonNull PurchaseUpdatedListener purchaseUpdatedListener,
                               @Nullable PurchaseListener purchaseListener,
                               boolean testMode) {
        this(
                context,
                createClientConfig(context, appKey, serviceZone),
                createBillingClient(context, testMode),
                purchaseUpdatedListener);

        // The purchase listener and the user-choice listener are wired only in test mode, so
        // onUserSelectedDeveloperBilling returns early otherwise.
        if (testMode) {
            this.purchaseListener = purchaseListener;
            this.billingClient.setUserChoiceListener(this);
        }
    }

    /**
     * Posts to the main thread, so the update listener runs there and not on the thread that
     * produced the result.
     */
    private void notifyUpdateListener(@NonNull IapResult result,
                                      @Nullable List<UpdatedPurchase> purchases) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                purchaseUpdatedListener.onUpdated(result, purchases);
            }
        });
    }

    private static void notifyResultListener(GoogleIapClient.ResultCallback callback, BillingResult result, boolean isAlternativeBillingOnly) {
        callback.onResult(BillingErrorMapper.fromBillingResult(result));
    }

    /**
     * Response code 0 is the billing library's OK code. Reporting details are built only in that
     * case and only when the external result is present; otherwise the callback gets null.
     */
    private static void notifyDetailsListener(DetailsCallback callback, BillingResult result, BillingProgramReportingDetails externalResult) {
        callback.onResult(BillingErrorMapper.fromBillingResult(result),
                result.getResponseCode() == 0 && externalResult != null ?
                        IapExternalPaymentReportingDetails.builder()
                                .setExternalTransactionToken(externalResult.getExternalTransactionToken())
                                .setBillingProgram(externalResult.getBillingProgram())
                                .build() :
                        null);
    }

    private static boolean matchesTransactionId(@NonNull Purchase purchase, @NonNull ReservedTransaction transaction) {
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();

        return accountIdentifiers != null &&
                transaction.verifyPayload(accountIdentifiers.getObfuscatedProfileId());
    }

    /**
     * A purchase matches only if all of these hold: a transaction exists, the purchase is neither
     * acknowledged nor already valid per PurchaseUtils, it lists exactly one product, that
     * product's id equals the transaction's, and the profile id passes matchesTransactionId. For
     * example, a two-product purchase never matches, even when one of the products is the reserved
     * one.
     */
    private static boolean matchesTransaction(@NonNull Purchase purchase,
                                              @Nullable ReservedTransaction transaction) {
        if (transaction == null) {
            // 구매 트렌젝션이 없는 경우
            return false;
        }

        // 구매한  product 의 id를 확인할수 있다.
        List<String> productIds = purchase.getProducts();

        // 이미 승인되었거나 유효한 결제는 현재 트랜잭션과 일치하지 않는 것으로 처리한다.
        if (purchase.isAcknowledged() || PurchaseUtils.isValidPurchase(purchase)) {
            return false;
        }

        // 구매한 상품 한 개뿐이어야 넘어감.
        if (productIds.size() != 1) {
            return false;
        }

        // 구매 완료 처리 되지 않은 단일 상품에 대한 정보임.
        boolean isCurrentProduct = productIds.get(0).equals(transaction.getProductId());

        return (isCurrentProduct && matchesTransactionId(purchase, transaction));
    }

    @Override
    public void resetPurchaseState() {
        synchronized (lock) {
            IapLog.logVerbose(TAG, "Resetting purchase in progress state");
            this.purchaseInProgress = false;
            this.setTransaction(null);
        }
    }

    /**
     * Converts each product of the developer-billing details into an IapExternalPaymentProduct,
     * keeping their order, and hands the collected details to the purchase listener on the calling
     * thread.
     */
    @Override
    public void onUserSelectedDeveloperBilling(@NonNull DeveloperProvidedBillingDetails details) {
        if (purchaseListener == null) {
            return;
        }

        List<IapExternalPaymentProduct> products = new ArrayList<>();
        for (DeveloperProvidedBillingDetails.Product detailsProduct : details.getProducts()) {
            products.add(
                    IapExternalPaymentProduct.builder()
                            .setProductId(detailsProduct.getId())
                            .setOfferToken(detailsProduct.getOfferToken())
                            .setType(detailsProduct.getType())
                            .build());
        }

        IapExternalPaymentBillingDetails billingDetails =
                IapExternalPaymentBillingDetails.builder()
                        .setLinkUri(details.getLinkUri())
                        .setOriginalExternalTransactionId(details.getOriginalExternalTransactionId())
                        .setProductList(products)
                        .build();

        purchaseListener.onReceived(billingDetails);
    }

    @Override
    @WorkerThread
    public void launchPurchaseFlow(@NonNull Activity activity,
                                   @NonNull ProductDetails productDetails,
                                   @NonNull ReservedTransaction transaction,
                                   @Nullable String originalTransactionToken,
                                   int replacementMode) {
        Preconditions.checkNotMainThread();

        // Checking and setting the flag in one synchronized block lets only one caller record its
        // transaction. The flag is cleared again by onPurchasesUpdated, resetPurchaseState or
        // dispose.
        synchronized (lock) {
            if (this.purchaseInProgress) {
                notifyUpdateListener(
                        IapResults.PURCHASE_IN_PROGRESS,
                        null);
                return;
            }

            this.setTransaction(transaction);
            this.purchaseInProgress = true;
        }

        BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder =
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails);

        // Subscriptions use their subscription offer token. Other products use the offer id when
        // PurchaseUtils finds one, and otherwise go without an offer token.
        if (PurchaseUtils.hasSubscriptionOffers(productDetails)) {
            productDetailsParamsBuilder.setOfferToken(PurchaseUtils.getSubscriptionOfferToken(productDetails));

        } else {
            String productOfferToken = PurchaseUtils.getOfferId(productDetails);
            if (productOfferToken != null) {
                productDetailsParamsBuilder.setOfferToken((productOfferToken));
            }
        }

        BillingFlowParams.Builder billingFlowParamsBuilder =
                BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(productDetailsParamsBuilder.build()))
                        .setObfuscatedAccountId(transaction.getObfuscatedAccountId())
                        .setObfuscatedProfileId(transaction.getPurchaseToken());

        // A developer billing option is attached only when a non-empty original token is given.
        // The token is parsed as the link URI, and replacementMode becomes the launch mode.
        if (!TextUtils.isEmpty(originalTransactionToken)) {
            DeveloperBillingOptionParams params = DeveloperBillingOptionParams.newBuilder()
                    .setBillingProgram(4)
                    .setLinkUri(Uri.parse(originalTransactionToken))
                    .setLaunchMode(replacementMode)
                    .build();

            billingFlowParamsBuilder.enableDeveloperBillingOption(params);
        }

        BillingFlowParams flowParams = billingFlowParamsBuilder.build();

        // The outcome of the flow arrives later through onPurchasesUpdated, not from this call.
        billingClient.launchBillingFlow(activity, flowParams);
    }

    /**
     * Matching ignores case, so "consumable" is accepted because it equals "CONSUMABLE"; an
     * unknown type returns false.
     */
    @Override
    public boolean isFeatureSupported(@NonNull String productType) {
        // 지원하는 상품 타입
        String[] productTypes = PRODUCT_TYPES;

        for (String validType : productTypes) {
            if (validType.equalsIgnoreCase(productType)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Passes the signature as extra data and the original JSON as purchase data, together with the
     * country resolved from SIM or locale, to the inherited getPurchase verification.
     */
    @Override
    @NonNull
    public IapPurchase verifyPurchaseWithPrice(@NonNull Purchase purchase,
                                               @NonNull String productId,
                                               float price,
                                               @NonNull String currencyCode,
                                               @NonNull String userId) throws IapException {
        PurchaseDataRequest request = PurchaseDataRequest.newBuilder()
                .setProductId(productId)
                .setExtraData(purchase.getSignature())
                .setPurchaseData(purchase.getOriginalJson())
                .setPrice(price)
                .setCurrency(currencyCode)
                .setCountryCode(getCountryCode(getContext()))
                .setUserId(userId)
                .build();

        return getPurchase(request);
    }


    /**
     * Uses the same purchase data and signature as verifyPurchaseWithPrice, but verifies against a
     * payment sequence through the inherited verifyPurchase(request).
     */
    @Override
    @NonNull
    public IapPurchase verifyPurchase(@NonNull Purchase purchase,
                                      @NonNull String productId,
                                      @NonNull String paymentSequence) throws IapException {
        PurchaseVerifyRequest request = PurchaseVerifyRequest.newBuilder()
                .setProductId(productId)
                .setPaymentSeq(paymentSequence)
                .setExtraData(purchase.getSignature())
                .setPurchaseData(purchase.getOriginalJson())
                .build();

        return verifyPurchase(request);
    }

    @VisibleForTesting
    void setTransaction(@Nullable ReservedTransaction transaction) {
        this.transaction = transaction;
    }

    @Nullable
    @VisibleForTesting
    ReservedTransaction getTransaction() {
        return transaction;
    }

    /**
     * Clears the in-progress flag and the pending transaction under the lock, then disposes the
     * billing client.
     */
    @Override
    @MainThread
    public void dispose() {
        Preconditions.checkMainThread();
        synchronized (lock) {
            this.purchaseInProgress = false;
            this.setTransaction(null);
        }
        this.billingClient.dispose();
    }

    /**
     * Returns the wrapped billing client's getVersion value.
     */
    @Override
    public String getStoreName() {
        return billingClient.getVersion();
    }

    @NonNull
    @WorkerThread
    @Override
    public List<Purchase> queryPurchases(@NonNull String productType) throws IapException {
        Preconditions.checkNotMainThread();
        // A BillingException is mapped through BillingErrorMapper, and an InterruptedException
        // from the billing client is wrapped by IapExceptions.fromThrowable. Acknowledge, consume
        // and product-detail queries convert errors the same two ways.
        try {
            return billingClient.queryPurchases(productType);
        } catch (BillingException e) {
            throw BillingExceptionConverter.toIapException(e);
        } catch (InterruptedException e) {
            throw IapExceptions.fromThrowable(e);
        }
    }

    /**
     * Queries the single id and returns the first detail whose id equals it, ignoring case. An
     * empty result or no match throws a product error for that id.
     */
    @NonNull
    @WorkerThread
    @Override
    public ProductDetails getProductDetail(@NonNull String productType,
                                           @NonNull String productId) throws IapException {
        Preconditions.checkNotMainThread();

        List<ProductDetails> product = queryProductDetails(
                productType, Collections.singletonList(productId));

        for (ProductDetails detail : product) {
            if (productId.equalsIgnoreCase(detail.getProductId())) {
                return detail;
            }
        }

        // 일치하는 product 정보가 없는 경우 에러를 발생 시킨다.
        throw IapExceptions.fromProductError(productId);
    }

    /**
     * Starts the billing client's asynchronous query and forwards each result through
     * notifyDetailsListener.
     */
    @Override
    public void registerDetailsCallback(@NonNull DetailsCallback callback) {
        this.billingClient.queryProductDetailsAsync((result, externalTransactionResult) ->
                notifyDetailsListener(callback, result, externalTransactionResult));
    }

    @Override
    @NonNull
    public String[] getSupportedStores() {
        return PRODUCT_TYPES;
    }

    /**
     * Keeps the order from queryPurchases and returns an empty list when nothing passes the
     * predicate; errors from the query propagate unchanged.
     */
    @Override
    @NonNull
    @WorkerThread
    public List<Purchase> queryPurchasesFiltered(@NonNull String productType,
                                                 @NonNull Predicate<Purchase> filter) throws IapException {
        Preconditions.checkNotMainThread();
        List<Purchase> filteredPurchases = new ArrayList<>();

        for (Purchase purchase : queryPurchases(productType)) {
            // 검색한 상품의 결제 정보를 순회
            // 조건에 맞으면 리스트에 추가 한다.
            if (filter.test(purchase)) {
                filteredPurchases.add(purchase);
            }
        }

        return filteredPurchases;
    }

    /**
     * Triggers the billing client's external-payments availability check and passes only the
     * mapped billing result on to the callback.
     */
    @Override
    public void registerResultListener(@NonNull GoogleIapClient.ResultCallback callback) {
        this.billingClient.checkExternalPaymentsAvailable((result, isNoExternalPaymentAllowed) ->
                notifyResultListener(callback, result, isNoExternalPaymentAllowed));
    }

    /**
     * Acknowledges by purchase token. The billing call can throw InterruptedException, and the
     * method is guarded so that it fails on the main thread.
     */
    @WorkerThread
    @Override
    public void acknowledgePurchase(@NonNull Purchase purchase) throws IapException {
        Preconditions.checkNotMainThread();

        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        try {
            billingClient.acknowledgePurchase(acknowledgePurchaseParams);
        } catch (BillingException e) {
            throw BillingExceptionConverter.toIapException(e);
        } catch (InterruptedException e) {
            throw IapExceptions.fromThrowable(e);
        }
    }

    /**
     * Consumes by purchase token, with the same error conversion as acknowledgePurchase.
     */
    @WorkerThread
    @Override
    public void consumePurchase(@NonNull Purchase purchase) throws IapException {
        Preconditions.checkNotMainThread();

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        try {
            billingClient.consumePurchase(consumeParams);
        } catch (BillingException e) {
            throw BillingExceptionConverter.toIapException(e);
        } catch (InterruptedException e) {
            throw IapExceptions.fromThrowable(e);
        }
    }

    /**
     * Handles three cases. Success with purchases gives one entry per purchase, carrying the
     * transaction only when matchesTransaction holds. Failure gives a single entry with no
     * purchase and the current transaction, so the caller can tell which flow failed. Success with
     * a null list gives a null list.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        synchronized (lock) {
            ReservedTransaction transaction = this.getTransaction();
            List<UpdatedPurchase> updatedPurchases = null;

            if (BillingResultUtils.isSuccess(billingResult) && purchases != null) {
                updatedPurchases = new ArrayList<>();
                for (Purchase purchase : purchases) {
                    // 구매 결제 정보가 일치하지 않는 경우 transaction 이 null 인 경우
                    if (!matchesTransaction(purchase, transaction)) {
                        UpdatedPurchase updatedPurchase = new UpdatedPurchase(purchase, null);
                        updatedPurchases.add(updatedPurchase);
                        continue;
                    }

                    UpdatedPurchase updatedPurchase = new UpdatedPurchase(purchase, transaction);
                    updatedPurchases.add(updatedPurchase);
                }
            } else if (!BillingResultUtils.isSuccess(billingResult)) {
                // 구매 시작하고 실패한 경우
                updatedPurchases = new ArrayList<>();
                updatedPurchases.add(new UpdatedPurchase(null, transaction));
            }

            // Clearing here ends the flow started by launchPurchaseFlow, so a new launch can
            // proceed after success and after failure alike.
            setTransaction(null);
            purchaseInProgress = false;

            notifyUpdateListener(BillingErrorMapper.fromBillingResult(billingResult),
                    updatedPurchases);
        }
    }

    /**
     * Builds one query product per id, all with the same product type, and returns the list from
     * the billing client's queryPurchaseHistory call with the params.
     */
    @NonNull
    @WorkerThread
    @Override
    public List<ProductDetails> queryProductDetails(@NonNull String productType,
                                                    @NonNull List<String> productIds) throws IapException {
        Preconditions.checkNotMainThread();

        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(productType)
                    .build());
        }

        QueryProductDetailsParams params =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(products)
                        .build();

        try {
            return billingClient.queryPurchaseHistory(params);
        } catch (BillingException e) {
            throw BillingExceptionConverter.toIapException(e);
        } catch (InterruptedException e) {
            throw IapExceptions.fromThrowable(e);
        }
    }

    /**
     * Must be called on the main thread; the callback receives the setup BillingResult mapped by
     * BillingErrorMapper.
     */
    @Override
    @MainThread
    public void setup(@NonNull IapServiceContract.ResultCallback callback) {
        Preconditions.checkMainThread();
        this.billingClient.startSetup(new BillingClient.SetupFinishedCallback() {
            @Override
            public void onSetupFinished(@NonNull BillingResult result) {
                callback.onResult(BillingErrorMapper.fromBillingResult(result));
            }
        });
    }
}
