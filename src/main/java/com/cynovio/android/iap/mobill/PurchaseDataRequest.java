package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import com.cynovio.android.util.Preconditions;

/**
 * Purchase data request.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class PurchaseDataRequest {
    /**
     * Creates a new {@link Builder} instance.
     *
     * @return a new {@link Builder} instance.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    @NonNull
    private final String productId;
    @NonNull
    private final String purchaseData;
    @Nullable
    private final String extraData;
    @NonNull
    private final Float price;
    @NonNull
    private final String currency;
    @NonNull
    private final String userId;
    @NonNull
    private final String countryCode;
    @Nullable
    private final Map<String, String> extras;
    @Nullable
    private final Map<String, String> options;

    // The parameter order differs from ProductPurchaseRequest: purchaseData and extraData come
    // before price. Keep build() in step if this order changes.
    private PurchaseDataRequest(@NonNull String productId,
                                @NonNull String purchaseData,
                                @Nullable String extraData,
                                @NonNull Float price,
                                @NonNull String currency,
                                @NonNull String userId,
                                @NonNull String countryCode,
                                @Nullable Map<String, String> extras,
                                @Nullable Map<String, String> options) {
        this.productId = productId;
        this.purchaseData = purchaseData;
        this.extraData = extraData;
        this.price = price;
        this.currency = currency;
        this.userId = userId;
        this.countryCode = countryCode;
        this.extras = extras;
        // The maps are kept by reference, not copied.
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
        // Unboxes the stored Float, which build() checked before construction.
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
     * Gets the purchase data.
     *
     * @return the purchase data
     */
    @NonNull
    public String getPurchaseData() {
        return purchaseData;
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
        private String purchaseData;

        @Nullable
        private String extraData;

        // This is boxed so that a never-called setPrice leaves it null for build() to catch. The
        // primitive setter cannot set it to null itself.
        @Nullable
        private Float price;

        @Nullable
        private String currency;

        @Nullable
        private String userId;

        @Nullable
        private String countryCode;

        @Nullable
        private Map<String, String> extras;

        @Nullable
        private Map<String, String> options;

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
            // The float is boxed on assignment. Any value, including 0 or a negative value, passes
            // build().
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
         * Sets user id.
         *
         * @param userId the user id
         * @return the builder
         */
        public Builder setUserId(@NonNull String userId) {
            this.userId = userId;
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
         * Sets purchase data.
         *
         * @param purchaseData the purchase data
         * @return the builder
         */
        public Builder setPurchaseData(@NonNull String purchaseData) {
            this.purchaseData = purchaseData;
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
         * Builds {@link PurchaseDataRequest} instance.
         *
         * @return the {@link PurchaseDataRequest} instance
         */
        public PurchaseDataRequest build() {
            // productId, purchaseData, price, currency, userId and countryCode are required.
            // extraData, extras and options are optional.
            Preconditions.checkNotEmpty(productId, "Product ID cannot be null.");
            Preconditions.checkNotEmpty(purchaseData, "Purchase data cannot be null.");
            // Only null is checked for price, not its range.
            Preconditions.checkNotNull(price, "Price cannot be null.");
            Preconditions.checkNotEmpty(currency, "Price currency code cannot be null or empty.");
            Preconditions.checkNotEmpty(userId, "User ID cannot be null or empty.");
            Preconditions.checkNotEmpty(countryCode, "Country code cannot be null or empty.");
            // The arguments must follow the constructor order, with purchaseData and extraData
            // before price. Swapping two String arguments would still compile.
            return new PurchaseDataRequest(productId, purchaseData, extraData, price, currency, userId, countryCode, extras, options);
        }
    }
}
