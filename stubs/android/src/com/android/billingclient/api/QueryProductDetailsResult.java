// Stand-in for Google Play Billing's QueryProductDetailsResult (not served on Maven Central): the
// products found and the ids that could not be fetched.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

import java.util.List;

public final class QueryProductDetailsResult {
    @NonNull
    private final List<ProductDetails> productDetailsList;
    @NonNull
    private final List<UnfetchedProduct> unfetchedProductList;

    QueryProductDetailsResult(@NonNull List<ProductDetails> productDetailsList,
                              @NonNull List<UnfetchedProduct> unfetchedProductList) {
        this.productDetailsList = productDetailsList;
        this.unfetchedProductList = unfetchedProductList;
    }

    @NonNull
    public List<ProductDetails> getProductDetailsList() {
        return productDetailsList;
    }

    @NonNull
    public List<UnfetchedProduct> getUnfetchedProductList() {
        return unfetchedProductList;
    }

    public static final class UnfetchedProduct {
        @NonNull
        private final String productId;
        @NonNull
        private final String productType;

        UnfetchedProduct(@NonNull String productId, @NonNull String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        @NonNull
        public String getProductId() {
            return productId;
        }

        @NonNull
        public String getProductType() {
            return productType;
        }
    }
}
