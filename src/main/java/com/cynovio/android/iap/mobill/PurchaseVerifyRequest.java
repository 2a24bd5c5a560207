package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import com.cynovio.android.util.Preconditions;

/**
 * Purchase verify request.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class PurchaseVerifyRequest {

    /**
     * Creates a new {@link Builder} instance.
     *
     * @return a new {@link Builder} instance.
     */
    public static Builder newBuilder() {
        // Each call returns a fresh builder. Unlike the product purchase builder, this Builder
        // also has an implicit public constructor.
        return new Builder();
    }

    @NonNull
    private final String productId;
    @NonNull
    private final String paymentSeq;
    @NonNull
    private final String purchaseData;
    @Nullable
    private final String extraData;
    @Nullable
    private final Map<String, String> extras;
    @Nullable
    private final Map<String, String> options;

    // Reached only through build(), after productId, paymentSeq and purchaseData are checked. The
    // other three may be null.
    private PurchaseVerifyRequest(@NonNull String productId,
                                  @NonNull String paymentSeq,
                                  @NonNull String purchaseData,
                                  @Nullable String extraData,
                                  @Nullable Map<String, String> extras,
                                  @Nullable Map<String, String> options) {
        this.productId = productId;
        this.paymentSeq = paymentSeq;
        this.purchaseData = purchaseData;
        this.extraData = extraData;
        this.extras = extras;
        // Both maps are stored by reference, so later changes by the caller are visible through
        // the getters.
        this.options = options;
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
     * Gets the payment sequence.
     *
     * @return the payment sequence.
     */
    @Nullable
    public String getPaymentSeq() {
        return paymentSeq;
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
     * The type Builder.
     */
    @SuppressWarnings({"WeakerAccess", "UnusedReturnValue", "unused"})
    public static class Builder {
        @Nullable
        private String productId;
        @Nullable
        private String paymentSeq;
        @Nullable
        private String purchaseData;
        @Nullable
        private String extraData;
        @Nullable
        private Map<String, String> extras;
        @Nullable
        private Map<String, String> options;

        /**
         * Builds {@link PurchaseVerifyRequest} instance.
         *
         * @return the {@link PurchaseVerifyRequest} instance
         */
        public PurchaseVerifyRequest build() {
            // Only these three fields are required. There is no price, currency, user or country
            // here, unlike PurchaseDataRequest.
            Preconditions.checkNotEmpty(productId, "Product ID cannot be null.");
            Preconditions.checkNotEmpty(paymentSeq, "Payment sequence cannot be null.");
            Preconditions.checkNotEmpty(purchaseData, "Purchase data cannot be null.");

            return new PurchaseVerifyRequest(
                    productId,
                    paymentSeq,
                    purchaseData,
                    extraData,
                    extras,
                    options
            );
        }

        /**
         * Sets extras.
         *
         * @param extras the extras
         * @return the builder
         */
        public Builder setExtras(@Nullable Map<String, String> extras) {
            // Null is allowed and leaves getExtras returning null.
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
         * Sets payment seq.
         *
         * @param paymentSeq the payment seq
         * @return the builder
         */
        public Builder setPaymentSeq(@NonNull String paymentSeq) {
            // Setters do not validate anything. Empty values are only examined in build().
            this.paymentSeq = paymentSeq;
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
            // extraData is optional, and build() never checks it.
            this.extraData = extraData;
            return this;
        }
    }
}
