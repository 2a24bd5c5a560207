// Stand-in for Google Play Billing's BillingFlowParams (not served on Maven Central): what a
// purchase flow is launched with.
package com.android.billingclient.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class BillingFlowParams {
    @NonNull
    private final List<ProductDetailsParams> productDetailsParamsList;
    @Nullable
    private final String obfuscatedAccountId;
    @Nullable
    private final String obfuscatedProfileId;
    @Nullable
    private final DeveloperBillingOptionParams developerBillingOptionParams;

    private BillingFlowParams(Builder builder) {
        this.productDetailsParamsList = builder.productDetailsParamsList;
        this.obfuscatedAccountId = builder.obfuscatedAccountId;
        this.obfuscatedProfileId = builder.obfuscatedProfileId;
        this.developerBillingOptionParams = builder.developerBillingOptionParams;
    }

    @NonNull
    public List<ProductDetailsParams> getProductDetailsParamsList() {
        return productDetailsParamsList;
    }

    @Nullable
    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    @Nullable
    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }

    @Nullable
    public DeveloperBillingOptionParams getDeveloperBillingOptionParams() {
        return developerBillingOptionParams;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        @NonNull
        private List<ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        @Nullable
        private String obfuscatedAccountId;
        @Nullable
        private String obfuscatedProfileId;
        @Nullable
        private DeveloperBillingOptionParams developerBillingOptionParams;

        private Builder() {
        }

        @NonNull
        public Builder setProductDetailsParamsList(@NonNull List<ProductDetailsParams> productDetailsParamsList) {
            this.productDetailsParamsList = new ArrayList<>(productDetailsParamsList);
            return this;
        }

        @NonNull
        public Builder setObfuscatedAccountId(@NonNull String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        @NonNull
        public Builder setObfuscatedProfileId(@NonNull String obfuscatedProfileId) {
            this.obfuscatedProfileId = obfuscatedProfileId;
            return this;
        }

        @NonNull
        public Builder enableDeveloperBillingOption(@NonNull DeveloperBillingOptionParams params) {
            this.developerBillingOptionParams = params;
            return this;
        }

        @NonNull
        public BillingFlowParams build() {
            if (productDetailsParamsList.isEmpty()) {
                throw new IllegalArgumentException("Details of the products must be provided.");
            }
            return new BillingFlowParams(this);
        }
    }

    public static final class ProductDetailsParams {
        @NonNull
        private final ProductDetails productDetails;
        @Nullable
        private final String offerToken;

        private ProductDetailsParams(@NonNull ProductDetails productDetails, @Nullable String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        @NonNull
        public ProductDetails getProductDetails() {
            return productDetails;
        }

        @Nullable
        public String getOfferToken() {
            return offerToken;
        }

        @NonNull
        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails productDetails;
            private String offerToken;

            private Builder() {
            }

            @NonNull
            public Builder setProductDetails(@NonNull ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            @NonNull
            public Builder setOfferToken(@NonNull String offerToken) {
                this.offerToken = offerToken;
                return this;
            }

            @NonNull
            public ProductDetailsParams build() {
                if (productDetails == null) {
                    throw new IllegalArgumentException("ProductDetails is required for constructing ProductDetailsParams.");
                }
                return new ProductDetailsParams(productDetails, offerToken);
            }
        }
    }
}
