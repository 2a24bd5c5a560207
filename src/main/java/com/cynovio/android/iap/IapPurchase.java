/*
 * An immutable record of a store purchase, created only through IapPurchaseBuilder and then read
 * through getters or serialized to JSON. The builder collects values in nullable fields, and
 * build() hands the builder to the private constructor. The constructor checks store code, payment
 * sequence, product ID, product sequence, product type, user ID, price, currency code and access
 * token before copying any field. Optional values stay null, and the primitive time getters report
 * a missing value as 0. toJsonObject feeds toPrettyJson, toJsonString and toString.
 */
package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.cynovio.android.util.Preconditions;

public class IapPurchase {
    @NonNull
    private final String storeCode;
    @Nullable
    private final String paymentId;
    @Nullable
    private final String originalPaymentId;
    @Nullable
    private final String linkedPaymentId;
    @NonNull
    private final String paymentSequence;
    @NonNull
    private final String productId;
    @NonNull
    private final String productSeq;
    @NonNull
    private final String productType;
    @NonNull
    private final String userId;
    /**
     * Boxed so the builder can tell an unset price (null) from 0.0f. The constructor passes it to
     * Preconditions.checkNotNull, and getPrice unboxes it.
     */
    @NonNull
    private final Float price;
    @NonNull
    private final String priceCurrencyCode;
    @NonNull
    private final String accessToken;
    @Nullable
    private final String purchaseType;
    /**
     * Null means setPurchaseTime was never called, and getPurchaseTime reports that case as 0.
     */
    @Nullable
    private final Long purchaseTime;
    @Nullable
    private final Long expiryTime;
    @Nullable
    private final String developerPayload;
    /**
     * Holds the same map object that was passed to setExtras, not a copy, so later changes to that
     * map show through getExtra. toJsonObject never writes it.
     */
    @Nullable
    private final Map<String, String> extras;

    /**
     * The only way to obtain a builder, because the builder's constructor is private.
     */
    @NonNull
    public static IapPurchaseBuilder newBuilder() {
        return new IapPurchaseBuilder();
    }

    @NonNull
    public String getAccessToken() {
        return accessToken;
    }

    @Nullable
    public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * Returns 0 when no expiry was set, so a missing expiry cannot be told apart from an explicit
     * setExpiryTime(0).
     */
    public long getExpiryTime() {
        return expiryTime != null ? expiryTime : 0;
    }

    @Nullable
    public String getExtra(@NonNull String key) {
        // The null check keeps a missing map from being dereferenced. When the map exists but the
        // key is absent, the result is also null.
        if (extras == null || !extras.containsKey(key)) {
            return null;
        }

        return extras.get(key);
    }

    @Nullable
    public String getLinkedPaymentId() {
        return linkedPaymentId;
    }

    @Nullable
    public String getOriginalPaymentId() {
        return originalPaymentId;
    }

    @Nullable
    public String getPaymentId() {
        return paymentId;
    }

    @NonNull
    public String getPaymentSequence() {
        return paymentSequence;
    }

    public float getPrice() {
        return price;
    }

    @NonNull
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @NonNull
    public String getProductId() {
        return productId;
    }

    @NonNull
    public String getProductSeq() {
        return productSeq;
    }

    @NonNull
    public String getProductType() {
        return productType;
    }

    public long getPurchaseTime() {
        return purchaseTime != null ? purchaseTime : 0;
    }

    @Nullable
    public String getPurchaseType() {
        return purchaseType;
    }

    @NonNull
    public String getStoreCode() {
        return storeCode;
    }

    @NonNull
    public String getUserId() {
        return userId;
    }

    @NonNull
    public JSONObject toJsonObject() throws JSONException {
        // putOpt drops null values, so unset optional fields such as paymentId, purchaseTime or
        // developerPayload are left out rather than written as null. The extras map is never
        // included.
        return new JSONObject()
                .putOpt("storeCode", storeCode)
                .putOpt("paymentId", paymentId)
                .putOpt("paymentSequence", paymentSequence)
                .putOpt("originalPaymentId", originalPaymentId)
                .putOpt("linkedPaymentId", linkedPaymentId)
                .putOpt("productId", productId)
                .putOpt("productSeq", productSeq)
                .putOpt("productType", productType)
                .putOpt("userId", userId)
                .putOpt("price", price)
                .putOpt("priceCurrencyCode", priceCurrencyCode)
                .putOpt("accessToken", accessToken)
                .putOpt("purchaseType", purchaseType)
                .putOpt("purchaseTime", purchaseTime)
                .putOpt("expiryTime", expiryTime)
                .putOpt("developerPayload", developerPayload);
    }

    @Nullable
    public String toPrettyJson() {
        try {
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            // A serialization failure is printed and turned into a null return, so callers must
            // handle null.
            e.printStackTrace();

            return null;
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Uses the indented form; a failed conversion gives the string "IapPurchase: null".
        return "IapPurchase: " + toPrettyJson();
    }

    @Nullable
    public String toJsonString() {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();

            return null;
        }
    }

    private IapPurchase(@NonNull IapPurchaseBuilder builder) {
        // Every required field is checked before any assignment, so an incomplete builder never
        // yields a partly filled instance. Price gets only a null check, so 0 or a negative value
        // passes.
        Preconditions.checkNotNullOrEmpty(builder.storeCode, "Store code cannot be null.");
        Preconditions.checkNotNullOrEmpty(builder.paymentSequence, "Payment sequence cannot be null or empty.");
        Preconditions.checkNotNullOrEmpty(builder.productId, "Product ID cannot be null or empty.");
        Preconditions.checkNotNullOrEmpty(builder.productSeq, "Product sequence cannot be null.");
        Preconditions.checkNotNullOrEmpty(builder.productType, "Product type cannot be null or empty.");
        Preconditions.checkNotNullOrEmpty(builder.userId, "User ID cannot be null or empty.");
        Preconditions.checkNotNull(builder.price, "Price cannot be null.");
        Preconditions.checkNotNullOrEmpty(builder.priceCurrencyCode, "Price currency code cannot be null.");
        Preconditions.checkNotNullOrEmpty(builder.accessToken, "Access token cannot be null.");

        // References are copied as they are, and the optional fields, including extras, may stay
        // null.
        storeCode = builder.storeCode;
        paymentId = builder.paymentId;
        originalPaymentId = builder.originalPaymentId;
        linkedPaymentId = builder.linkedPaymentId;
        paymentSequence = builder.paymentSequence;
        productId = builder.productId;
        productSeq = builder.productSeq;
        productType = builder.productType;
        userId = builder.userId;
        price = builder.price;
        priceCurrencyCode = builder.priceCurrencyCode;
        accessToken = builder.accessToken;
        purchaseType = builder.purchaseType;
        purchaseTime = builder.purchaseTime;
        expiryTime = builder.expiryTime;
        developerPayload = builder.developerPayload;
        extras = builder.extras;
    }

    /**
     * A mutable builder with no synchronization. One builder may call build() repeatedly, and
     * every resulting purchase shares the same extras map reference.
     */
    public static class IapPurchaseBuilder {
        @Nullable
        private String storeCode;
        @Nullable
        private String paymentId;
        @Nullable
        private String originalPaymentId;
        @Nullable
        private String linkedPaymentId;
        @Nullable
        private String paymentSequence;
        @Nullable
        private String productId;
        @Nullable
        private String productSeq;
        @Nullable
        private String productType;
        @Nullable
        private String userId;
        @Nullable
        private Float price;
        @Nullable
        private String priceCurrencyCode;
        @Nullable
        private String accessToken;
        @Nullable
        private String purchaseType;
        @Nullable
        private Long purchaseTime;
        @Nullable
        private Long expiryTime;
        @Nullable
        private String developerPayload;
        @Nullable
        private Map<String, String> extras;

        private IapPurchaseBuilder() {
        }

        @NonNull
        public IapPurchase build() {
            return new IapPurchase(this);
        }

        @NonNull
        public IapPurchaseBuilder setAccessToken(@NonNull String accessToken) {
            this.accessToken = accessToken;

            return this;
        }

        @NonNull
        public IapPurchaseBuilder setDeveloperPayload(@Nullable String developerPayload) {
            this.developerPayload = developerPayload;

            return this;
        }

        /**
         * The value is boxed on assignment, which makes the field non-null. After
         * setExpiryTime(5000L), getExpiryTime returns 5000 instead of 0.
         */
        @NonNull
        public IapPurchaseBuilder setExpiryTime(long expiryTime) {
            this.expiryTime = expiryTime;

            return this;
        }

        /**
         * Stores the caller's map reference; passing null clears any extras set earlier.
         */
        @NonNull
        public IapPurchaseBuilder setExtras(@Nullable Map<String, String> extras) {
            this.extras = extras;

            return this;
        }

        @NonNull
        public IapPurchaseBuilder setLinkedPaymentId(@Nullable String linkedPaymentId) {
            this.linkedPaymentId = linkedPaymentId;

            return this;
        }

        @NonNull
        public IapPurchaseBuilder setOriginalPaymentId(@Nullable String originalPaymentId) {
            this.originalPaymentId = originalPaymentId;

            return this;
        }

        @NonNull
        public IapPurchaseBuilder setPaymentId(@Nullable String paymentId) {
            this.paymentId = paymentId;

            return this;
        }

        @NonNull
        public IapPurchaseBuilder setPaymentSequence(@NonNull String paymentSequence) {
            this.paymentSequence = paymentSequence;

            return this;
        }

        /**
         * Boxes the float, so once this has been called the constructor's null check on price
         * passes.
         */
        @NonNull
        public IapPurchaseBuilder setPrice(float price) {
            this.price = price;

            return this;
        }

        @NonNull
        public IapPurchaseBuilder setPriceCurrencyCode(@NonNull String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;

            return this;
        }

        @NonNull
        public IapPurchaseBuilder setProductId(@NonNull String productId) {
            this.productId = productId;

            return this;
        }

        @NonNull
        public IapPurchaseBuilder setProductSeq(@NonNull String productSeq) {
            this.productSeq = productSeq;

            return this;
        }

        @NonNull
        public IapPurchaseBuilder setProductType(@NonNull String productType) {
            this.productType = productType;

            return this;
        }

        @NonNull
        public IapPurchaseBuilder setPurchaseTime(long purchaseTime) {
            this.purchaseTime = purchaseTime;

            return this;
        }

        @NonNull
        public IapPurchaseBuilder setPurchaseType(@Nullable String purchaseType) {
            this.purchaseType = purchaseType;

            return this;
        }

        @NonNull
        public IapPurchaseBuilder setStoreCode(@NonNull String storeCode) {
            this.storeCode = storeCode;

            return this;
        }

        @NonNull
        public IapPurchaseBuilder setUserId(@NonNull String userId) {
            this.userId = userId;

            return this;
        }
    }
}
