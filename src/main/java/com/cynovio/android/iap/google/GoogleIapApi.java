package com.cynovio.android.iap.google;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.h1;

import com.android.billingclient.api.b0;
import com.android.billingclient.api.j0;
import com.cynovio.android.ServiceZone;
import com.cynovio.android.filter.Filter;
import com.cynovio.android.iap.IapClient;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.google.transaction.ReservedTransaction;
import com.cynovio.android.iap.google.transaction.Transaction;
import com.cynovio.android.util.Preconditions;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The NHN Cloud In-app purchase client API.
 */
public interface GoogleIapApi extends IapClient {
    /**
     * Gets library name
     *
     * @return Library name
     */
    String getLibraryName();

    /**
     * Returns a non-null list. Failures are thrown as IapException, not returned as an empty list.
     */
    @NonNull
    @h1
    List<b0> queryPurchases(@NonNull String productType) throws IapException;

    /**
     * Same as queryPurchases, but keeps only the purchases accepted by the filter.
     */
    @NonNull
    @h1
    List<b0> queryPurchasesFiltered(@NonNull String productType, @NonNull Filter<b0> filter)
            throws IapException;

    /**
     * Single-product form of queryProductDetailsList. Its result is non-null, so a failure comes
     * back as IapException.
     */
    @NonNull
    @h1
    j0 queryProductDetails(@NonNull String productType, @NonNull String productId)
            throws IapException;

    @NonNull
    @h1
    List<j0> queryProductDetailsList(@NonNull String productType, @NonNull List<String> productIdList)
            throws IapException;

    /**
     * Results arrive through the PurchaseUpdateListener given to the builder, not through a return
     * value.
     */
    @h1
    void launchPurchaseFlow(
            @NonNull Activity activity,
            @NonNull j0 productDetails,
            @NonNull ReservedTransaction reservedTransaction
    );

    /**
     * Takes price and currency from the caller. createTransactionFromPurchase builds the
     * transaction from the purchase without them.
     */
    @NonNull
    @h1
    IapPurchase createTransaction(
            @NonNull b0 googlePurchase,
            @NonNull String productId,
            float price,
            @NonNull String priceCurrencyCode,
            @NonNull String productType
    ) throws IapException;

    @NonNull
    @h1
    IapPurchase createTransactionFromPurchase(
            @NonNull b0 googlePurchase,
            @NonNull String productId,
            @NonNull String productType
    ) throws IapException;

    /**
     * consume and acknowledge both throw IapException on failure, so a caller sees the error
     * directly.
     */
    @h1
    void consume(@NonNull b0 googlePurchase)
            throws IapException;

    @h1
    void acknowledge(@NonNull b0 googlePurchase)
            throws IapException;

    /**
     * The purchase update listener interface.
     */
    interface PurchaseUpdateListener {
        /**
         * A handler function to handle purchases updates.
         *
         * @param result    The purchase result.
         * @param purchases The updated purchases.
         */
        void onPurchasesUpdated(
                @NonNull IapResult result,
                @Nullable List<UpdatedPurchase> purchases
        );
    }


    /**
     * The updated purchase data object
     */
    final class UpdatedPurchase {

        /**
         * The purchase data object.
         */
        @Nullable
        private final b0 purchase;

        /**
         * The transaction object.
         */
        @Nullable
        private final Transaction transaction;

        /**
         * Gets the purchase, may be null.
         */
        @Nullable
        public b0 getPurchase() {
            return purchase;
        }

        /**
         * Gets the transaction, may be null.
         */
        @Nullable
        public Transaction getTransaction() {
            return transaction;
        }

        /**
         * Creates {@link UpdatedPurchase} instance.
         *
         * @param purchase    The google purchase object to handle.
         * @param transaction The transaction object to handle.
         */
        UpdatedPurchase(
                @Nullable b0 purchase,
                @Nullable Transaction transaction
        ) {
            // Either value may be null, and toJson then omits that key.
            this.purchase = purchase;
            this.transaction = transaction;
        }

        @NonNull
        JSONObject toJson() throws JSONException {
            // putOpt leaves out null entries, so the JSON can hold one key, both keys, or none.
            return new JSONObject()
                    .putOpt("Transaction", transaction)
                    .putOpt("Purchase", purchase);
        }

        @Nullable
        String toIndentedJsonString() {
            try {
                return toJson().toString(2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Nullable
        String toJsonString() {
            try {
                return toJson().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @NonNull
        @Override
        public String toString() {
            return "UpdatedPurchase: " + toIndentedJsonString();
        }
    }

    /**
     * The builder of In-app purchase client.
     */
    final class Builder {
        /**
         * The application context.
         */
        @NonNull
        private final Context context;

        /**
         * The application key.
         */
        @Nullable
        private String appKey;

        /**
         * The service zone.
         */
        @Nullable
        private ServiceZone serviceZone;

        /**
         * The purchases updated listener.
         */
        @Nullable
        private PurchaseUpdateListener purchaseListener;

        /**
         * Creates the builder of in-app purchase client.
         *
         * @param context The application context.
         */
        Builder(@NonNull Context context) {
            // Unlike the other builders, no service zone default is set here. build() fails unless
            // setServiceZone receives a non-null value.
            this.context = context;
        }

        /**
         * Sets service zone.
         *
         * @param serviceZone The service zone.
         * @return This builder.
         */
        Builder setServiceZone(@Nullable ServiceZone serviceZone) {
            // The setters accept null, but build() rejects a null zone, a null listener and an
            // empty app key.
            this.serviceZone = serviceZone;

            return this;
        }

        /**
         * Sets purchases updated listener.
         *
         * @param purchaseListener The purchases updated listener.
         * @return This builder.
         */
        Builder setPurchaseListener(@Nullable PurchaseUpdateListener purchaseListener) {
            this.purchaseListener = purchaseListener;

            return this;
        }

        /**
         * Sets application key.
         *
         * @param appKey The application key.
         * @return This builder.
         */
        Builder setAppKey(@Nullable String appKey) {
            this.appKey = appKey;

            return this;
        }

        /**
         * Builds the In-app purchase client.
         *
         * @return The In-app purchase client.
         */
        GoogleIapApi build() {
            // The context is not checked here. The constructor is package-private, so only this
            // package creates builders.
            Preconditions.checkNotNullOrEmpty(appKey, "App key cannot be null or empty.");
            Preconditions.checkNotNull(serviceZone, "Service zone cannot be null.");
            Preconditions.checkNotNull(purchaseListener, "Purchase updated listener cannot be null.");

            return new GoogleIapClientImpl(context, appKey, serviceZone, purchaseListener);
        }
    }
}
