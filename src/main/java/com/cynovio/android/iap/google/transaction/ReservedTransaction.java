package com.cynovio.android.iap.google.transaction;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.iap.google.IapProfile;

import com.cynovio.android.util.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a transaction with the information of reserved product for a user.
 */
public class ReservedTransaction extends Transaction {
    @NonNull
    private final IapProfile purchase;

    @NonNull
    private final String obfuscatedAccountId;

    /**
     * Package-private. Code outside this package starts from Transactions.reservedBuilder.
     */
    @NonNull
    static ReservedTransactionBuilder newBuilder(@NonNull IapProfile purchase) {
        return new ReservedTransactionBuilder(purchase);
    }

    private ReservedTransaction(@NonNull IapProfile purchase, @NonNull String productId,
                                @NonNull String obfuscatedAccountId) {
        super(productId);

        this.purchase = purchase;
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    /**
     * Returns the obfuscated account ID for this reservation.
     *
     * @return The obfuscated account ID for this reservation.
     */
    @NonNull
    @Override
    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    /**
     * Returns the product type of the IAP product.
     *
     * @return The product type of the IAP product.
     */
    @NonNull
    @Override
    public String getProductType() {
        return purchase.getProductType();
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
        // putOpt skips a null value. When the purchase has no payment sequence, "paymentSeq" is
        // left out of the object rather than written as JSON null.
        return super.toJson().putOpt("paymentSeq", purchase.getPaymentSequence());
    }

    /**
     * Verify the validity of this reservation with purchase token.
     *
     * @param purchaseToken The purchase token.
     * @return If this reservation is verified, returns true, otherwise false.
     */
    public boolean verifyPayload(@Nullable String purchaseToken) {
        // A null token is passed on unchanged, and the purchase alone decides whether it matches.
        return purchase.matchesEncoded(purchaseToken);
    }

    /**
     * Returns Google Play purchase token.
     *
     * @return Google Play purchase token.
     */
    @NonNull
    public String getPurchaseToken() {
        return purchase.getEncoded();
    }

    /**
     * Returns the payment sequence.
     *
     * @return The payment sequence.
     */
    public String getPaymentSeq() {
        return purchase.getPaymentSequence();
    }

    /**
     * Returns the user's Iap purchase.
     *
     * @return The user's Iap purchase.
     */
    @NonNull
    public IapProfile getPurchase() {
        return purchase;
    }

    @NonNull
    @Override
    public String toString() {
        // toPrettyJson returns null when the JSON cannot be built, so this then reads
        // "IapReservedTransaction: null".
        return "IapReservedTransaction: " + toPrettyJson();
    }

    /**
     * Setters accept any value and a later call overwrites an earlier one. Values are checked only
     * in build().
     */
    public static class ReservedTransactionBuilder {
        @NonNull
        private final IapProfile purchase;

        @Nullable
        private String productId;

        @Nullable
        private String obfuscatedAccountId;

        private ReservedTransactionBuilder(@NonNull IapProfile purchase) {
            this.purchase = purchase;
        }

        public ReservedTransactionBuilder setProductId(@NonNull String productId) {
            this.productId = productId;
            return this;
        }

        public ReservedTransactionBuilder setObfuscatedAccountId(@Nullable String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        public ReservedTransaction build() {
            Preconditions.checkNotNullOrEmpty(productId, "Product ID cannot be null or empty.");
            Preconditions.checkNotNullOrEmpty(obfuscatedAccountId, "Obfuscated account ID cannot be null or empty.");
            return new ReservedTransaction(purchase, productId, obfuscatedAccountId);
        }
    }
}
