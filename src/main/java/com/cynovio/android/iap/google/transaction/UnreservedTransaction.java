package com.cynovio.android.iap.google.transaction;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.iap.google.IapAccount;

import com.cynovio.android.util.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a transaction with the information of unreserved product for a user.
 */
public class UnreservedTransaction extends Transaction {
    @NonNull
    private final IapAccount purchaseInfo;

    @NonNull
    private final String productType;

    /**
     * Price in millionths of the currency unit; for example, 1.99 is stored as 1990000.
     */
    private final long priceMicros;

    @NonNull
    private final String currencyCode;

    @NonNull
    static UnreservedTransactionBuilder newBuilder(@NonNull IapAccount purchaseInfo) {
        return new UnreservedTransactionBuilder(purchaseInfo);
    }

    private UnreservedTransaction(@NonNull IapAccount purchaseInfo, @NonNull String productType,
                                  @NonNull String productId, long priceMicros, @NonNull String currencyCode) {
        super(productId);

        this.purchaseInfo = purchaseInfo;
        this.productType = productType;
        this.priceMicros = priceMicros;
        this.currencyCode = currencyCode;
    }

    /**
     * Returns the obfuscated account ID for this reservation.
     *
     * @return The obfuscated account ID for this reservation.
     */
    @NonNull
    @Override
    public String getObfuscatedAccountId() {
        return purchaseInfo.getObfuscatedAccountId();
    }

    /**
     * Returns the product type of the IAP product.
     *
     * @return The product type of the IAP product.
     */
    @NonNull
    @Override
    public String getProductType() {
        return productType;
    }

    /**
     * Converts this transaction to JSON format.
     *
     * @return The {@link JSONObject} converted from this transaction.
     * @throws JSONException when failed to create the {@link JSONObject} instance.
     */
    @NonNull
    @Override
    public JSONObject toJson() throws JSONException {
        // priceAmountMicros is always written because a long cannot be null. It is 0 when the
        // builder was never given a price.
        return super.toJson()
                .putOpt("userId", purchaseInfo.getAccountId())
                .putOpt("priceAmountMicros", priceMicros)
                .putOpt("priceCurrencyCode", currencyCode);
    }

    boolean verifyPayload(@NonNull String obfuscatedAccountId) {
        return purchaseInfo.matchesAccountId(obfuscatedAccountId);
    }

    public long getPriceMicros() {
        return priceMicros;
    }

    @NonNull
    public String getPriceCurrencyCode() {
        return currencyCode;
    }

    /**
     * Returns the user ID of this transaction.
     *
     * @return The user ID of this transaction.
     */
    @NonNull
    public String getUserId() {
        return purchaseInfo.getAccountId();
    }

    @NonNull
    @Override
    public String toString() {
        return "IapUnreservedTransaction: " + toPrettyJson();
    }

    /**
     * Only build() validates. Product type, product ID and currency code are required. The price
     * is not checked: it stays 0 if setPriceMicros is never called, and a negative value is kept
     * as given.
     */
    public static class UnreservedTransactionBuilder {
        @NonNull
        private final IapAccount purchaseInfo;

        @Nullable
        private String productType;

        @Nullable
        private String productId;

        @Nullable
        private String currencyCode;

        private long priceMicros;

        private UnreservedTransactionBuilder(@NonNull IapAccount purchaseInfo) {
            this.purchaseInfo = purchaseInfo;
        }

        public UnreservedTransactionBuilder setProductType(@NonNull String productType) {
            this.productType = productType;
            return this;
        }

        public UnreservedTransactionBuilder setProductId(@NonNull String productId) {
            this.productId = productId;
            return this;
        }

        public UnreservedTransactionBuilder setPriceMicros(long priceMicros) {
            this.priceMicros = priceMicros;
            return this;
        }

        public UnreservedTransactionBuilder setCurrencyCode(@NonNull String currencyCode) {
            this.currencyCode = currencyCode;
            return this;
        }

        /**
         * The account passed to the builder factory is not checked here.
         */
        public UnreservedTransaction build() {
            Preconditions.checkNotNullOrEmpty(productType, "Product type cannot be null or empty.");
            Preconditions.checkNotNullOrEmpty(productId, "Product ID cannot be null or empty.");
            Preconditions.checkNotNullOrEmpty(currencyCode, "Price currency code cannot be null or empty.");
            return new UnreservedTransaction(purchaseInfo, productType, productId, priceMicros, currencyCode);
        }
    }
}
