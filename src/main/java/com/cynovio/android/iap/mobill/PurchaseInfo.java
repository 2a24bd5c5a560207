/*
 * Immutable record of one purchase: product, opaque purchase data, price with currency, user,
 * country, and an optional note, attributes and metadata. It is made only through the nested
 * Builder. Callers set fields in any order, then build checks six required ones and passes all
 * nine to the private constructor. Maps are kept by reference, so later changes the caller makes
 * to them show through the getters.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.util.Preconditions;

import java.util.Map;

/**
 * Purchase information value object.
 */
public class PurchaseInfo {
    @NonNull
    private final String productId;

    @NonNull
    private final String purchaseData;

    @Nullable
    private final String note;

    /**
     * Boxed so the constructor can take the builder's Float directly; build runs it through
     * checkNotNull before it arrives here.
     */
    @NonNull
    private final Float price;

    @NonNull
    private final String currency;

    @NonNull
    private final String userId;

    @NonNull
    private final String countryCode;

    @Nullable
    private final Map<String, String> attributes;

    @Nullable
    private final Map<String, String> metadata;

    public static Builder builder() {
        return new Builder();
    }

    @NonNull
    public String getCountryCode() {
        return countryCode;
    }

    @Nullable
    public Map<String, String> getAttributes() {
        return attributes;
    }

    @Nullable
    public Map<String, String> getMetadata() {
        return metadata;
    }

    /**
     * Returns a primitive by unboxing the stored Float.
     */
    public float getPrice() {
        return price;
    }

    @NonNull
    public String getCurrency() {
        return currency;
    }

    @NonNull
    public String getProductId() {
        return productId;
    }

    @NonNull
    public String getPurchaseData() {
        return purchaseData;
    }

    @Nullable
    public String getNote() {
        return note;
    }

    @NonNull
    public String getUserId() {
        return userId;
    }

    private PurchaseInfo(@NonNull String productId, @NonNull String purchaseData, @Nullable String note,
                         @NonNull Float price, @NonNull String currency, @NonNull String userId,
                         @NonNull String countryCode,
                         @Nullable Map<String, String> attributes, @Nullable Map<String, String> metadata) {
        this.productId = productId;
        this.purchaseData = purchaseData;
        this.note = note;
        this.price = price;
        this.currency = currency;
        this.userId = userId;
        this.countryCode = countryCode;
        this.attributes = attributes;
        this.metadata = metadata;
    }

    public static class Builder {
        @Nullable
        private String productId, purchaseData, note, currency, userId, countryCode;

        @Nullable
        private Float price;

        @Nullable
        private Map<String, String> attributes, metadata;

        /**
         * Only note, attributes and metadata may be left unset. Each required string also goes
         * through checkNotNullOrEmpty, so a currency of "" is checked the same as a missing one.
         * Price only goes through checkNotNull, so no check here looks at its sign or size, and
         * values such as 0 or -1 are passed on.
         */
        public PurchaseInfo build() {
            Preconditions.checkNotNullOrEmpty(productId, "Product ID cannot be null.");
            Preconditions.checkNotNullOrEmpty(purchaseData, "Purchase data cannot be null.");
            Preconditions.checkNotNull(price, "Price cannot be null.");
            Preconditions.checkNotNullOrEmpty(currency, "Price currency code cannot be null or empty.");
            Preconditions.checkNotNullOrEmpty(userId, "User ID cannot be null or empty.");
            Preconditions.checkNotNullOrEmpty(countryCode, "Country code cannot be null or empty.");

            // Arguments follow the constructor's order exactly; note, attributes and metadata may
            // still be null at this point.
            return new PurchaseInfo(productId, purchaseData, note, price, currency, userId, countryCode, attributes, metadata);
        }

        public Builder setCountryCode(@NonNull String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public Builder setAttributes(@Nullable Map<String, String> attributes) {
            this.attributes = attributes;
            return this;
        }

        public Builder setMetadata(@Nullable Map<String, String> metadata) {
            this.metadata = metadata;
            return this;
        }

        /**
         * Takes a primitive and autoboxes it, so once this is called, price can no longer be null.
         */
        public Builder setPrice(float price) {
            this.price = price;
            return this;
        }

        public Builder setCurrency(@NonNull String currency) {
            this.currency = currency;
            return this;
        }

        public Builder setUserId(@NonNull String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setProductId(@NonNull String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setPurchaseData(@NonNull String purchaseData) {
            this.purchaseData = purchaseData;
            return this;
        }

        public Builder setNote(@Nullable String note) {
            this.note = note;
            return this;
        }
    }
}
