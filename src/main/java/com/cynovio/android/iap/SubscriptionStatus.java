/*
 * Immutable record of one subscription purchase, carrying store, payment, product, user, price and
 * status data. Instances can only be created through the nested builder. Its build call runs the
 * private constructor, which checks the required values through Preconditions before copying every
 * builder field. Once built, the object can be serialized to JSON and rendered as pretty or
 * compact text. When a management URL was supplied, it can also open a subscription management
 * page with an ACTION_VIEW intent.
 */
package com.cynovio.android.iap;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.cynovio.android.util.Preconditions;
import com.cynovio.android.util.StringUtils;

/**
 * SubscriptionStatus is subscription type purchased.
 */
public class SubscriptionStatus {

    /**
     * Subscription Status Codes
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SubscriptionStatusCode {
        /**
         * Integer status values with source-only retention, so the annotation serves compile-time
         * checks and the constants are plain ints at run time; SubscriptionStatusFactory maps
         * purchase-state strings onto them.
         */
        int ACTIVE = 0;

        int CANCELED = 3;

        int ON_HOLD = 5;

        int IN_GRACE = 6;

        int PAUSED = 10;

        int REVOKED = 12;

        int EXPIRED = 13;

        /**
         * Fallback for states with no mapping, such as a null or unrecognized state string.
         */
        int UNKNOWN = 9999;
    }

    /**
     * JSON keys used only by toJson; managementUrl and extras have no key and are never
     * serialized.
     */
    private static final String USER_ID_KEY = "userId";
    private static final String PRICE_KEY = "price";
    private static final String PRICE_CURRENCY_CODE_KEY = "priceCurrencyCode";
    private static final String ACCESS_TOKEN_KEY = "accessToken";
    private static final String PURCHASE_TYPE_KEY = "purchaseType";
    private static final String PURCHASE_TIME_KEY = "purchaseTime";
    private static final String EXPIRY_TIME_KEY = "expiryTime";
    private static final String DEVELOPER_PAYLOAD_KEY = "developerPayload";
    private static final String STATUS_CODE_KEY = "statusCode";
    private static final String STATUS_DESCRIPTION_KEY = "statusDescription";
    private static final String STORE_CODE_KEY = "storeCode";
    private static final String PAYMENT_ID_KEY = "paymentId";
    private static final String PAYMENT_SEQUENCE_KEY = "paymentSequence";
    private static final String ORIGINAL_PAYMENT_ID_KEY = "originalPaymentId";
    private static final String PRODUCT_ID_KEY = "productId";
    /**
     * The JSON key is productSeq, shorter than the field name productSequence, so consumers of
     * toJson must read that key.
     */
    private static final String PRODUCT_SEQUENCE_KEY = "productSeq";
    private static final String PRODUCT_TYPE_KEY = "productType";

    /**
     * The builder's constructor is private, so this method is the only way to obtain one.
     */
    @NonNull
    public static SubscriptionStatusBuilder builder() {
        return new SubscriptionStatusBuilder();
    }

    @NonNull
    private final String accessToken;

    @Nullable
    private final String developerPayload;
    @Nullable
    private final Long expiryTime;

    /**
     * The exact map given to the builder is stored without copying, so later changes to the
     * caller's map are visible through getExtra.
     */
    @Nullable
    private final Map<String, String> extras;

    @Nullable
    private final String originalPaymentId;

    @Nullable
    private final String paymentId;
    @NonNull
    private final String paymentSequence;

    @Nullable
    private final String managementUrl;

    /**
     * Boxed, so a builder price that was never set stays null and fails the constructor check;
     * once set through setPrice it can never be null.
     */
    @NonNull
    private final Float price;

    @NonNull
    private final String priceCurrencyCode;
    @NonNull
    private final String productId;

    @NonNull
    private final String productSequence;
    @NonNull
    private final String productType;

    @Nullable
    private final Long purchaseTime;

    @Nullable
    private final String purchaseType;
    /**
     * Not checked in the constructor; if setStatusCode is never called, the builder's default of 0
     * equals ACTIVE.
     */
    private final int statusCode;

    @NonNull
    private final String statusDescription;
    @NonNull
    private final String storeCode;

    @NonNull
    private final String userId;

    @NonNull
    public String getAccessToken() {
        return accessToken;
    }

    @Nullable
    public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * A null expiry time is reported as 0, so 0 means either not set or a real zero timestamp;
     * toJson instead omits the key when it is null.
     */
    public long getExpiryTime() {
        return expiryTime != null ? expiryTime : 0;
    }

    /**
     * Returns null when no extras map was set, when the key is absent, or when the key maps to
     * null.
     */
    @Nullable
    public String getExtra(@NonNull String key) {
        if (extras != null && extras.containsKey(key)) {
            return extras.get(key);
        }

        return null;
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

    /**
     * Return the web url of the subscription management page in Google Play.
     */
    @NonNull
    @Deprecated
    public String getPlayStoreSubscriptionUrl(@NonNull Context context) {
        // Concatenates productId and the context's package name into the query string without URL
        // encoding, and ignores storeCode and managementUrl.
        return "https://play.google.com/store/account/subscriptions?sku=" + productId + "&package=" + context.getPackageName();
    }

    /**
     * Unboxing cannot fail here because the constructor rejected a null price.
     */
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
    public String getProductSequence() {
        return productSequence;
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

    public int getStatusCode() {
        return statusCode;
    }

    @NonNull
    public String getStatusDescription() {
        return statusDescription;
    }

    @NonNull
    public String getStoreCode() {
        return storeCode;
    }

    @Nullable
    public String getManagementUrl() {
        return managementUrl;
    }

    @NonNull
    public String getUserId() {
        return userId;
    }

    @NonNull
    @Override
    public String toString() {
        // If toPrettyString returns null after a JSONException, the text becomes the prefix
        // followed by null.
        return "IapSubscriptionStatus: " + toPrettyString();
    }

    public void openSubscriptionManagement(@NonNull Context context) throws IapException {
        String managementUrl = getManagementUrl();
        // SubscriptionStatusFactory sets a management URL only for one store code, so statuses
        // from other stores built there take this path and throw code 6.
        if (StringUtils.isNullOrEmpty(managementUrl)) {
            throw new IapException(6, "Subscription management page URL is null or empty.");
        }

        // Any failure while parsing the URL or starting the activity, such as no app able to
        // handle the intent, is rethrown as IapException code 6 with the original as cause.
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(managementUrl));
            context.startActivity(intent);
        } catch (Exception e) {
            throw new IapException(6, "Failed to open the subscription management page.", e);
        }
    }

    @NonNull
    public JSONObject toJson() throws JSONException {
        // putOpt skips null values, so unset nullable fields such as paymentId, purchaseTime or
        // developerPayload are left out rather than written as JSON null; statusCode is always
        // written because it is a primitive.
        return new JSONObject()
                .putOpt(STORE_CODE_KEY, storeCode)
                .putOpt(PAYMENT_ID_KEY, paymentId)
                .putOpt(PAYMENT_SEQUENCE_KEY, paymentSequence)
                .putOpt(ORIGINAL_PAYMENT_ID_KEY, originalPaymentId)
                .putOpt(PRODUCT_ID_KEY, productId)
                .putOpt(PRODUCT_SEQUENCE_KEY, productSequence)
                .putOpt(PRODUCT_TYPE_KEY, productType)
                .putOpt(USER_ID_KEY, userId)
                .putOpt(PRICE_KEY, price)
                .putOpt(PRICE_CURRENCY_CODE_KEY, priceCurrencyCode)
                .putOpt(ACCESS_TOKEN_KEY, accessToken)
                .putOpt(PURCHASE_TYPE_KEY, purchaseType)
                .putOpt(PURCHASE_TIME_KEY, purchaseTime)
                .putOpt(EXPIRY_TIME_KEY, expiryTime)
                .putOpt(DEVELOPER_PAYLOAD_KEY, developerPayload)
                .putOpt(STATUS_CODE_KEY, statusCode)
                .putOpt(STATUS_DESCRIPTION_KEY, statusDescription);
    }

    @Nullable
    public String toPrettyString() {
        try {
            // Indents nested values by two spaces; on JSONException the stack trace is printed and
            // null is returned.
            return toJson().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Nullable
    public String toCompactString() {
        try {
            // Same as toPrettyString but on a single line, with the same null result on failure.
            return toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    private SubscriptionStatus(@NonNull SubscriptionStatusBuilder builder) {
        // All required values are checked before any field is assigned; paymentId,
        // originalPaymentId, purchaseType, purchaseTime, expiryTime, developerPayload,
        // managementUrl and extras are not checked and may stay null.
        Preconditions.checkNotEmpty(builder.storeCode, "Store code cannot be null.");
        Preconditions.checkNotEmpty(builder.paymentSequence, "Payment sequence cannot be null or empty.");
        Preconditions.checkNotEmpty(builder.productId, "Product ID cannot be null or empty.");
        Preconditions.checkNotEmpty(builder.productSequence, "Product sequence cannot be null.");
        Preconditions.checkNotEmpty(builder.productType, "Product type cannot be null or empty.");
        Preconditions.checkNotEmpty(builder.userId, "User ID cannot be null or empty.");
        // Price is only checked for null, so zero or negative prices pass.
        Preconditions.checkNotNull(builder.price, "Price cannot be null.");
        Preconditions.checkNotEmpty(builder.priceCurrencyCode, "Price currency code cannot be null.");
        Preconditions.checkNotEmpty(builder.accessToken, "Access token cannot be null.");
        Preconditions.checkNotEmpty(builder.statusDescription, "Subscription status description cannot be null.");

        this.storeCode = builder.storeCode;
        this.paymentId = builder.paymentId;
        this.originalPaymentId = builder.originalPaymentId;
        this.paymentSequence = builder.paymentSequence;
        this.productId = builder.productId;
        this.productSequence = builder.productSequence;
        this.productType = builder.productType;
        this.userId = builder.userId;
        this.price = builder.price;
        this.priceCurrencyCode = builder.priceCurrencyCode;
        this.accessToken = builder.accessToken;
        this.purchaseType = builder.purchaseType;
        this.purchaseTime = builder.purchaseTime;
        this.expiryTime = builder.expiryTime;
        this.developerPayload = builder.developerPayload;
        this.statusCode = builder.statusCode;
        this.statusDescription = builder.statusDescription;
        this.managementUrl = builder.managementUrl;
        this.extras = builder.extras;
    }

    /**
     * Mutable collector for constructor input; every setter returns this for chaining, and build
     * can be called more than once, each time creating a new SubscriptionStatus that shares the
     * same extras map.
     */
    public static class SubscriptionStatusBuilder {
        @Nullable
        private String storeCode;
        @Nullable
        private String paymentId;
        @Nullable
        private String originalPaymentId;
        @Nullable
        private String reservedField;
        @Nullable
        private String paymentSequence;
        @Nullable
        private String productId;
        @Nullable
        private String productSequence;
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
        private int statusCode;
        @Nullable
        private String statusDescription;

        @Nullable
        private String managementUrl;
        @Nullable
        private Map<String, String> extras;

        public SubscriptionStatusBuilder setPaymentSequence(@NonNull String paymentSequence) {
            this.paymentSequence = paymentSequence;
            return this;
        }

        /**
         * Because it takes a primitive float, a price set here is always boxed to a non-null
         * Float.
         */
        public SubscriptionStatusBuilder setPrice(float price) {
            this.price = price;
            return this;
        }

        public SubscriptionStatusBuilder setPriceCurrencyCode(@NonNull String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
            return this;
        }

        public SubscriptionStatusBuilder setProductId(@NonNull String productId) {
            this.productId = productId;
            return this;
        }

        public SubscriptionStatusBuilder setProductSequence(@NonNull String productSequence) {
            this.productSequence = productSequence;
            return this;
        }

        public SubscriptionStatusBuilder setProductType(@NonNull String productType) {
            this.productType = productType;
            return this;
        }

        /**
         * Once set, even to 0, purchaseTime is non-null and toJson writes it; if it is left unset,
         * the key is omitted.
         */
        public SubscriptionStatusBuilder setPurchaseTime(long purchaseTime) {
            this.purchaseTime = purchaseTime;
            return this;
        }

        public SubscriptionStatusBuilder setPurchaseType(@Nullable String purchaseType) {
            this.purchaseType = purchaseType;
            return this;
        }

        public SubscriptionStatusBuilder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public SubscriptionStatusBuilder setStatusDescription(@NonNull String statusDescription) {
            this.statusDescription = statusDescription;
            return this;
        }

        public SubscriptionStatusBuilder setStoreCode(@NonNull String storeCode) {
            this.storeCode = storeCode;
            return this;
        }

        public SubscriptionStatusBuilder setManagementUrl(@Nullable String managementUrl) {
            this.managementUrl = managementUrl;
            return this;
        }

        public SubscriptionStatusBuilder setUserId(@NonNull String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Validation happens here through the constructor, not in the setters, so missing required
         * values only surface at build time.
         */
        public SubscriptionStatus build() {
            return new SubscriptionStatus(this);
        }

        public SubscriptionStatusBuilder setAccessToken(@NonNull String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public SubscriptionStatusBuilder setDeveloperPayload(@Nullable String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        /**
         * Same rule as setPurchaseTime: calling this makes expiryTime non-null in the built
         * object, so toJson writes it.
         */
        public SubscriptionStatusBuilder setExpiryTime(long expiryTime) {
            this.expiryTime = expiryTime;
            return this;
        }

        public SubscriptionStatusBuilder setExtras(@Nullable Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        public SubscriptionStatusBuilder setOriginalPaymentId(@Nullable String originalPaymentId) {
            this.originalPaymentId = originalPaymentId;
            return this;
        }

        public SubscriptionStatusBuilder setPaymentId(@Nullable String paymentId) {
            this.paymentId = paymentId;
            return this;
        }

        /**
         * Private, so builders are created only through SubscriptionStatus.builder().
         */
        private SubscriptionStatusBuilder() {
        }
    }
}
