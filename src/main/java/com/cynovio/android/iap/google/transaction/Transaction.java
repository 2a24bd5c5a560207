package com.cynovio.android.iap.google.transaction;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The abstract class for in-app product transactions.
 */
public abstract class Transaction {
    @NonNull
    private final String productId;

    Transaction(@NonNull String productId) {
        this.productId = productId;
    }

    /**
     * Compares with equals on this transaction's ID, so the match is case-sensitive and a null
     * argument gives false.
     */
    public boolean matchesObfuscatedAccountId(@Nullable String obfuscatedAccountId) {
        return getObfuscatedAccountId().equals(obfuscatedAccountId);
    }

    /**
     * Returns the obfuscated account ID for this reservation.
     *
     * @return The obfuscated account ID for this reservation.
     */
    @NonNull
    public abstract String getObfuscatedAccountId();

    /**
     * Returns the product ID of this transaction.
     *
     * @return The product ID of this transaction.
     */
    @NonNull
    public String getProductId() {
        return productId;
    }

    /**
     * Returns the product type of the IAP product.
     *
     * @return The product type of the IAP product.
     */
    @NonNull
    public abstract String getProductType();

    /**
     * Converts this transaction to JSON format.
     *
     * @return The {@link JSONObject} converted from this transaction.
     * @throws JSONException when failed to create the {@link JSONObject} instance.
     */
    @NonNull
    @CallSuper
    public JSONObject toJson() throws JSONException {
        // Subclasses call this and add their own keys to the returned object. putOpt leaves out
        // null values, so a missing field is absent rather than JSON null.
        return new JSONObject()
                .putOpt("productType", getProductType())
                .putOpt("productId", productId)
                .putOpt("obfuscatedAccountId", getObfuscatedAccountId());
    }

    /**
     * Encodes this transaction to a String as a JSON format.
     *
     * @return A String as a JSON format.
     */
    @Nullable
    public String toPrettyJson() {
        // Indents nested values by two spaces. On a JSONException the stack trace is printed and
        // null is returned, so callers must handle null.
        try {
            return toJson().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Encodes this transaction to a String as a JSON format.
     *
     * @return A String as a JSON format.
     */
    @Nullable
    public String toJsonString() {
        // Same content as toPrettyJson on a single line with no indentation. This also returns
        // null on failure.
        try {
            return toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
