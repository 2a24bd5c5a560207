/*
 * Declares the Google Play billing contract on top of IapServiceContract, together with what is
 * needed to build the client and hear back from it. Builder collects the context, app key, service
 * zone, listeners and a test-mode flag, checks them in build() and returns a GoogleIapClientImpl.
 * The listener and callback interfaces carry results back to the caller. UpdatedPurchase pairs a
 * Play purchase with the reserved transaction it was matched to, and either side may be null.
 * Operations marked @WorkerThread block and report failures as IapException.
 */
package com.cynovio.android.iap.google;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.cynovio.android.ServiceZone;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExternalPaymentBillingDetails;
import com.cynovio.android.iap.IapExternalPaymentReportingDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapServiceContract;
import com.cynovio.android.iap.google.transaction.ReservedTransaction;
import com.cynovio.android.iap.google.transaction.Transaction;

import java.util.function.Predicate;

import com.cynovio.android.util.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public interface GoogleIapClient extends IapServiceContract {
    final class Builder {
        @NonNull
        private final Context context;
        @Nullable
        private ServiceZone serviceZone;
        @Nullable
        private PurchaseUpdatedListener purchaseUpdatedListener;
        @Nullable
        private PurchaseListener purchaseListener;
        @Nullable
        private String appKey;
        /**
         * Passed to the implementation, where the same flag turns on external payments in the
         * billing client and decides whether the purchase listener is kept.
         */
        private boolean testMode;

        Builder(@NonNull Context context) {
            this.context = context;
        }

        Builder setServiceZone(@Nullable ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        /**
         * Optional: GoogleIapClientImpl keeps this listener only when test mode is on, so with
         * testMode false it is never called.
         */
        Builder setPurchaseListener(@Nullable PurchaseListener purchaseListener) {
            this.purchaseListener = purchaseListener;
            return this;
        }

        Builder setPurchaseUpdatedListener(@Nullable PurchaseUpdatedListener purchaseUpdatedListener) {
            this.purchaseUpdatedListener = purchaseUpdatedListener;
            return this;
        }

        Builder setAppKey(@Nullable String appKey) {
            this.appKey = appKey;
            return this;
        }

        Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        /**
         * Fails through Preconditions when the app key is null or empty, or when the service zone
         * or purchase-updated listener is null; the purchase listener may stay null.
         */
        GoogleIapClient build() {
            // app key 검증
            Preconditions.checkNotEmpty(appKey, "App key cannot be null or empty.");
            // Service Zone 검증
            Preconditions.checkNotNull(serviceZone, "Service zone cannot be null.");
            // Purchase updated 리스너 검증
            Preconditions.checkNotNull(purchaseUpdatedListener, "Purchase updated listener cannot be null.");

            return new GoogleIapClientImpl(
                    context,
                    appKey,
                    serviceZone,
                    purchaseUpdatedListener,
                    purchaseListener,
                    testMode);
        }
    }

    /**
     * Receives the outcome of each billing flow. The list is null when a successful update carries
     * no purchases. Otherwise it holds one entry per purchase, or a single entry without a
     * purchase when the flow failed.
     */
    interface PurchaseUpdatedListener {
        void onUpdated(@NonNull IapResult result,
                       @Nullable List<UpdatedPurchase> purchaseTransactions);
    }

    interface ResultCallback {
        void onResult(@NonNull IapResult result);
    }

    /**
     * The details are non-null only when the billing response succeeded and the billing client
     * returned reporting data.
     */
    interface DetailsCallback {
        void onResult(@NonNull IapResult result,
                      @Nullable IapExternalPaymentReportingDetails billingDetails);
    }

    /**
     * Called with the product list, link URI and original external transaction id when the user
     * picks developer-provided billing.
     */
    interface PurchaseListener {
        void onReceived(@NonNull IapExternalPaymentBillingDetails billingDetails);
    }

    /**
     * Either field may be null: a purchase not tied to the pending transaction carries no
     * transaction, and a failed flow carries no purchase.
     */
    final class UpdatedPurchase {
        @Nullable
        private final Purchase purchase;
        @Nullable
        private final Transaction transaction;

        UpdatedPurchase(@Nullable Purchase purchase, @Nullable Transaction transaction) {
            this.purchase = purchase;
            this.transaction = transaction;
        }

        @Nullable
        public Purchase getPurchase() {
            return purchase;
        }

        @Nullable
        public Transaction getTransaction() {
            return transaction;
        }

        /**
         * JSONObject.putOpt skips null values, so an entry without a transaction or without a
         * purchase simply leaves out that key.
         */
        @NonNull
        JSONObject toJsonObject() throws JSONException {
            JSONObject json = new JSONObject();
            json.putOpt("Transaction", transaction);
            json.putOpt("Purchase", purchase);

            return json;
        }

        /**
         * Indents with two spaces. On a JSONException it prints the stack trace and returns null,
         * so toString can end in "null".
         */
        @Nullable
        String toPrettyJson() {
            try {
                return toJsonObject().toString(2);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Nullable
        String toJson() {
            try {
                return toJsonObject().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        @NonNull
        public String toString() {
            return "UpdatedPurchase: " + toPrettyJson();
        }
    }

    void registerResultListener(@NonNull ResultCallback callback);

    void registerDetailsCallback(@NonNull DetailsCallback callback);

    /**
     * Only one flow may run at a time. A second call while one is pending reports
     * PURCHASE_IN_PROGRESS to the update listener instead of starting.
     */
    @WorkerThread
    void launchPurchaseFlow(@NonNull Activity activity,
                            @NonNull ProductDetails productDetails,
                            @NonNull ReservedTransaction transaction,
                            @Nullable String originalTransactionToken,
                            int replacementMode);

    // 소모성 결제 처리
    @WorkerThread
    void consumePurchase(@NonNull Purchase purchase) throws IapException;

    // 구매 완료 처리
    @WorkerThread
    void acknowledgePurchase(@NonNull Purchase purchase) throws IapException;

    /**
     * Clears the in-progress flag and the pending transaction, so a new purchase flow can start.
     */
    void resetPurchaseState();

    // playstore 결제 데이터 간단 검증
    @WorkerThread
    @NonNull
    IapPurchase verifyPurchaseWithPrice(@NonNull Purchase purchase,
                                        @NonNull String productId,
                                        float price,
                                        @NonNull String currencyCode,
                                        @NonNull String userId) throws IapException;

    // playstore 결제 데이터 상세 검증
    @WorkerThread
    @NonNull
    IapPurchase verifyPurchase(@NonNull Purchase purchase,
                               @NonNull String productId,
                               @NonNull String paymentSequence) throws IapException;

    // 특정 타입의 단일 product 조회
    @NonNull
    @WorkerThread
    ProductDetails getProductDetail(@NonNull String productType, @NonNull String productId) throws IapException;

    // play store 에서 구매된 상품 목록 조회
    @WorkerThread
    @NonNull
    List<Purchase> queryPurchases(@NonNull String productType) throws IapException;

    // 특정 타입의 구매 목록을 조건으로 필터링하여 조회
    @WorkerThread
    @NonNull
    List<Purchase> queryPurchasesFiltered(@NonNull String productType, @NonNull Predicate<Purchase> filter) throws IapException;


    // play store에서 구매 가능한 상품을 조회
    @WorkerThread
    @NonNull
    List<ProductDetails> queryProductDetails(@NonNull String productType,
                                             @NonNull List<String> ids) throws IapException;

    String getStoreName();
}
