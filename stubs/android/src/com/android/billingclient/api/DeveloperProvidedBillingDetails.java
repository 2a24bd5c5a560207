// Stand-in for Google Play Billing's DeveloperProvidedBillingDetails (not served on Maven
// Central): what Play hands over when a user picks developer billing (the link, the original
// external transaction id and the products).
package com.android.billingclient.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public final class DeveloperProvidedBillingDetails {
    @Nullable
    private final String linkUri;
    @Nullable
    private final String originalExternalTransactionId;
    @NonNull
    private final List<Product> products;

    public DeveloperProvidedBillingDetails(@Nullable String linkUri,
                                           @Nullable String originalExternalTransactionId,
                                           @NonNull List<Product> products) {
        this.linkUri = linkUri;
        this.originalExternalTransactionId = originalExternalTransactionId;
        this.products = products;
    }

    @Nullable
    public String getLinkUri() {
        return linkUri;
    }

    @Nullable
    public String getOriginalExternalTransactionId() {
        return originalExternalTransactionId;
    }

    @NonNull
    public List<Product> getProducts() {
        return products;
    }

    public static final class Product {
        @NonNull
        private final String id;
        @Nullable
        private final String offerToken;
        @NonNull
        private final String type;

        public Product(@NonNull String id, @Nullable String offerToken, @NonNull String type) {
            this.id = id;
            this.offerToken = offerToken;
            this.type = type;
        }

        @NonNull
        public String getId() {
            return id;
        }

        @Nullable
        public String getOfferToken() {
            return offerToken;
        }

        @NonNull
        public String getType() {
            return type;
        }
    }
}
