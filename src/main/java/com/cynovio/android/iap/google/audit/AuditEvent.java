/*
 * Carries the optional context for one audit log entry: product items, purchase items, a
 * reservation, a raw billing Purchase, a product id, subscription statuses and product details.
 * Instances come only from builder(). Its Builder writes straight into the single AuditEvent it
 * owns and hands back that same object from build(), so setter calls made after build() still
 * change the returned event. Any field may stay null, and DefaultAuditLogger reads each field
 * through the getters, leaving out map entries for the null ones.
 */
package com.cynovio.android.iap.google.audit;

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
 * Plain holder with getters only, and it has no public setters. Only the nested Builder can assign
 * the fields, because it can reach the private members.
 */
public class AuditEvent {
    @Nullable
    private IapProduct productItem;

    @Nullable
    private IapPurchase purchaseItem;

    @Nullable
    private List<IapPurchase> purchaseItems;

    /**
     * Logged as productType, productID, paymentSeq and txtReservation.
     */
    @Nullable
    private IapReservation reservation;

    /**
     * Logged as a JSON array under invalidProducts rather than mixed into the single-product keys.
     */
    @Nullable
    private List<IapProduct> productItems;

    /**
     * When non-null, DefaultAuditLogger writes it over any productID taken from the purchase item,
     * purchase, reservation or product maps.
     */
    @Nullable
    private String productId;

    /**
     * Raw Billing library purchase. Its receipt, state, profile id and payload are expanded into
     * separate log keys.
     */
    @Nullable
    private Purchase purchase;

    @Nullable
    private List<SubscriptionStatus> subscriptionStatuses;

    @Nullable
    private List<IapProductDetails> productDetails;

    /**
     * Private so that events come only from builder(). All fields start null until a Builder
     * setter assigns them.
     */
    private AuditEvent() {
    }

    /**
     * Each call wraps a fresh, empty event, so two builders never share one event.
     */
    public static Builder builder() {
        return new Builder(new AuditEvent());
    }

    @Nullable
    public IapProduct getProductItem() {
        return productItem;
    }

    @Nullable
    public IapPurchase getPurchaseItem() {
        return purchaseItem;
    }

    @Nullable
    public List<IapPurchase> getPurchaseItems() {
        return purchaseItems;
    }

    @Nullable
    public IapReservation getReservation() {
        return reservation;
    }

    @Nullable
    public List<IapProduct> getProductItems() {
        return productItems;
    }

    @Nullable
    public String getProductId() {
        return productId;
    }

    @Nullable
    public Purchase getPurchase() {
        return purchase;
    }

    @Nullable
    public List<SubscriptionStatus> getSubscriptionStatuses() {
        return subscriptionStatuses;
    }

    @Nullable
    public List<IapProductDetails> getProductDetails() {
        return productDetails;
    }

    /**
     * Setters assign by reference without copying lists and return this for chaining. Calling a
     * setter again for the same field replaces the earlier value.
     */
    public static class Builder {
        @NonNull
        private final AuditEvent event;

        private Builder(@NonNull AuditEvent event) {
            this.event = event;
        }

        public Builder setProductItem(@Nullable IapProduct productItem) {
            event.productItem = productItem;

            return this;
        }

        public Builder setPurchaseItem(@Nullable IapPurchase purchaseItem) {
            event.purchaseItem = purchaseItem;

            return this;
        }

        public Builder setPurchaseItems(@Nullable List<IapPurchase> purchaseItems) {
            event.purchaseItems = purchaseItems;

            return this;
        }

        public Builder setReservation(@Nullable IapReservation reservation) {
            event.reservation = reservation;

            return this;
        }

        public Builder setProductItems(@Nullable List<IapProduct> productItems) {
            event.productItems = productItems;

            return this;
        }

        public Builder setProductId(@Nullable String productId) {
            event.productId = productId;

            return this;
        }

        public Builder setPurchase(@Nullable Purchase purchase) {
            event.purchase = purchase;

            return this;
        }

        public Builder setSubscriptionStatuses(@Nullable List<SubscriptionStatus> subscriptionStatuses) {
            event.subscriptionStatuses = subscriptionStatuses;

            return this;
        }

        public Builder setProductDetails(@Nullable List<IapProductDetails> productDetails) {
            event.productDetails = productDetails;

            return this;
        }

        @NonNull
        public AuditEvent build() {
            // Returns the same object the setters mutate, not a copy. Calling build() twice gives
            // one shared instance.
            return event;
        }
    }
}
