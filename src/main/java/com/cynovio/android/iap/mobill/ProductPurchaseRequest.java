package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import com.cynovio.android.util.Preconditions;

/**
 * Product purchase request.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class ProductPurchaseRequest {
    /**
     * Creates a new {@link Builder} instance.
     *
     * @return a new {@link Builder} instance.
     */
    @NonNull
    public static Builder newBuilder() {
        // The builder constructor is private, so this is the only way to obtain one.
        return new Builder();
    }

    @NonNull
    private final String productId;
    @NonNull
    private final String productType;
    // Stored boxed. getPrice unboxes it, relying on build() having checked it first.
    @NonNull
    private final Float price;
    @NonNull
    private final String currency;
    @NonNull
    private final String userId;
    @NonNull
    private final String countryCode;
    @Nullable
    private final String extraData;
    @Nullable
    private final Map<String, String> extras;
    @Nullable
    private final Map<String, String> options;

    // Only Builder.build() reaches this, after the six required fields are checked. extraData,
    // extras and options may be null.
    private ProductPurchaseRequest(@NonNull String productId,
                                   @NonNull String productType,
                                   @NonNull Float price,
                                   @NonNull String currency,
                                   @NonNull String userId,
                                   @NonNull String countryCode,
                                   @Nullable String extraData,
                                   @Nullable Map<String, String> extras,
                                   @Nullable Map<String, String> options) {
        this.productId = productId;
        this.productType = productType;
        this.price = price;
        this.currency = currency;
        this.userId = userId;
        this.countryCode = countryCode;
        this.extraData = extraData;
        this.extras = extras;
        // The maps are stored by reference, so changes the caller makes to them after build() show
        // through the getters.
        this.options = options;
    }

    /**
     * Gets country code.
     *
     * @return the country code
     */
    @NonNull
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Gets the extra data.
     *
     * @return the extra data
     */
    @Nullable
    public String getExtraData() {
        return extraData;
    }

    /**
     * Gets the extras.
     *
     * @return the extras
     */
    @Nullable
    public Map<String, String> getExtras() {
        return extras;
    }

    /**
     * Gets the options.
     *
     * @return the options
     */
    @Nullable
    public Map<String, String> getOptions() {
        return options;
    }

    /**
     * Gets the price.
     *
     * @return the price
     */
    public float getPrice() {
        // Unboxes the stored Float.
        return price;
    }

    /**
     * A string indicating the billing currency code.
     *
     * @return the currency
     */
    @NonNull
    public String getCurrency() {
        return currency;
    }

    /**
     * Gets the product id.
     *
     * @return the product id
     */
    @NonNull
    public String getProductId() {
        return productId;
    }

    /**
     * Gets the product type.
     *
     * @return the product type
     */
    @NonNull
    public String getProductType() {
        return productType;
    }

    /**
     * Gets the user id.
     *
     * @return the user id
     */
    @NonNull
    public String getUserId() {
        return userId;
    }

    /**
     * The type Builder.
     */
    @SuppressWarnings({"WeakerAccess", "UnusedReturnValue", "unused"})
    public static class Builder {
        @Nullable
        private String productId;

        @Nullable
        private String productType;

        // This is boxed so that an unset price is caught in build(). setPrice takes a primitive,
        // so only a setter that was never called leaves it null.
        @Nullable
        private Float price;

        @Nullable
        private String currency;

        @Nullable
        private String userId;

        @Nullable
        private String countryCode;

        @Nullable
        private String extraData;

        @Nullable
        private Map<String, String> extras;

        @Nullable
        private Map<String, String> options;

        /**
         * Builds {@link ProductPurchaseRequest} instance.
         *
         * @return the {@link ProductPurchaseRequest} instance
         */
        public ProductPurchaseRequest build() {
            // productId, productType, price, currency, userId and countryCode are required.
            // extraData, extras and options are never checked.
            Preconditions.checkNotEmpty(productId, "ProductId cannot be null or empty.");
            Preconditions.checkNotEmpty(productType, "ProductType cannot be null or empty.");
            // Only null is checked here. Any float, including 0 or a negative value, is accepted.
            Preconditions.checkNotNull(price, "Price cannot be null.");
            Preconditions.checkNotEmpty(currency, "Price currency code cannot be null or empty.");
            Preconditions.checkNotEmpty(userId, "User ID cannot be null or empty.");
            Preconditions.checkNotEmpty(countryCode, "Country code cannot be null or empty.");
            return new ProductPurchaseRequest(productId, productType, price, currency, userId, countryCode,
                    extraData, extras, options);
        }

        /**
         * Sets country code.
         *
         * @param countryCode the country code
         * @return the builder
         */
        public Builder setCountryCode(@NonNull String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        /**
         * Sets extra data.
         *
         * @param extraData the extra data
         * @return the builder
         */
        public Builder setExtraData(@Nullable String extraData) {
            this.extraData = extraData;
            return this;
        }

        /**
         * Sets extras.
         *
         * @param extras the extras
         * @return the builder
         */
        public Builder setExtras(@Nullable Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Sets options.
         *
         * @param options the options
         * @return the builder
         */
        public Builder setOptions(@Nullable Map<String, String> options) {
            this.options = options;
            return this;
        }

        /**
         * Sets price.
         *
         * @param price the price
         * @return the builder
         */
        public Builder setPrice(float price) {
            // The float is boxed on assignment. This is the only way to satisfy the price check.
            this.price = price;
            return this;
        }

        /**
         * Sets currency.
         *
         * @param currency the currency
         * @return the builder
         */
        public Builder setCurrency(@NonNull String currency) {
            this.currency = currency;
            return this;
        }

        /**
         * Sets product id.
         *
         * @param productId the product id
         * @return the builder
         */
        public Builder setProductId(@NonNull String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * Sets product type.
         *
         * @param productType the product type
         * @return the builder
         */
        public Builder setProductType(@NonNull String productType) {
            this.productType = productType;
            return this;
        }

        /**
         * Sets user id.
         *
         * @param userId the user id
         * @return the builder
         */
        public Builder setUserId(@NonNull String userId) {
            this.userId = userId;
            return this;
        }

        // Kept private so that builders come only from newBuilder().
        private Builder() {
        }
    }
}
