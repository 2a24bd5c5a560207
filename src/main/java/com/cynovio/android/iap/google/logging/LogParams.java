/*
 * Carries the optional inputs that one logging call may attach, each left null unless set.
 * Instances come only from builder(), since the constructor is private. The Builder writes
 * straight into the one LogParams it wraps and build() returns that same object, so setters called
 * after build() still change it, and the lists are kept by reference. DefaultPurchaseLogger reads
 * these getters and skips or empties the sections that are null.
 */
package com.cynovio.android.iap.google.logging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapReservation;
import com.cynovio.android.iap.SubscriptionStatus;

import java.util.List;

/**
 * 로깅시 사용되는 파라미터를 가진다.
 */
public class LogParams {
    @Nullable
    private IapPurchase purchase;
    @Nullable
    private List<IapPurchase> purchases;
    @Nullable
    private IapReservation reservation;
    @Nullable
    private IapProduct product;
    /**
     * Logged under productID after every other section, so it takes precedence over ids from the
     * purchase, reservation or product.
     */
    @Nullable
    private String productId;
    /**
     * Raw Play Billing purchase whose receipt, payload and profile id the logger expands into
     * separate entries.
     */
    @Nullable
    private Purchase billingPurchase;
    @Nullable
    private List<SubscriptionStatus> subscriptionsStatus;
    @Nullable
    private List<IapProduct> invalidProducts;
    @Nullable
    private List<IapProductDetails> products;

    /**
     * Each call starts a new, empty LogParams, so two builders never share state.
     */
    public static Builder builder() {
        return new Builder(new LogParams());
    }

    @Nullable
    public IapProduct getProduct() {
        return product;
    }

    @Nullable
    public IapPurchase getPurchase() {
        return purchase;
    }

    @Nullable
    public List<IapPurchase> getPurchases() {
        return purchases;
    }

    @Nullable
    public IapReservation getReservation() {
        return reservation;
    }

    @Nullable
    public List<IapProduct> getInvalidProducts() {
        return invalidProducts;
    }

    @Nullable
    public String getProductId() {
        return productId;
    }

    @Nullable
    public Purchase getBillingPurchase() {
        return billingPurchase;
    }

    @Nullable
    public List<SubscriptionStatus> getSubscriptionsStatus() {
        return subscriptionsStatus;
    }

    @Nullable
    public List<IapProductDetails> getProducts() {
        return products;
    }

    private LogParams() {
        // 생성자를 숨겨둔다.
    }

    /**
     * Setters return this for chaining. A later call for the same field replaces the earlier
     * value, and passing null clears it.
     */
    public static class Builder {
        @NonNull
        private final LogParams params;

        public Builder setProduct(@Nullable IapProduct product) {
            params.product = product;
            return this;
        }

        public Builder setPurchase(@Nullable IapPurchase purchase) {
            params.purchase = purchase;
            return this;
        }

        public Builder setPurchases(@Nullable List<IapPurchase> purchases) {
            params.purchases = purchases;
            return this;
        }

        public Builder setReservation(@Nullable IapReservation reservation) {
            params.reservation = reservation;
            return this;
        }

        public Builder setProductId(@Nullable String productId) {
            params.productId = productId;
            return this;
        }

        public Builder setBillingPurchase(@Nullable Purchase billingPurchase) {
            params.billingPurchase = billingPurchase;
            return this;
        }

        public Builder setSubscriptionsStatus(@Nullable List<SubscriptionStatus> subscriptionsStatus) {
            params.subscriptionsStatus = subscriptionsStatus;
            return this;
        }

        public Builder setInvalidProducts(@Nullable List<IapProduct> invalidProducts) {
            params.invalidProducts = invalidProducts;
            return this;
        }

        public Builder setProducts(@Nullable List<IapProductDetails> products) {
            params.products = products;
            return this;
        }

        /**
         * Returns the wrapped instance itself rather than a copy, so calling build() twice gives
         * the same object.
         */
        @NonNull
        public LogParams build() {
            return params;
        }

        private Builder(@NonNull LogParams params) {
            this.params = params;
        }

    }
}
