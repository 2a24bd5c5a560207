/*
 * Immutable holder of a purchase status string, an access token and optional extras, used by
 * MobillClient.consumePurchase to build a status change request. The builder rejects an empty
 * status or token through Preconditions.checkNotEmpty. The constructor is package-private, so code
 * in this package can also create instances directly, without those checks.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.util.Preconditions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public class PurchaseStatus {

    @NonNull
    private final String purchaseStatus;

    @NonNull
    private final String accessToken;

    /**
     * May be null; the map is kept as the same reference the builder received.
     */
    @Nullable
    private final Map<String, String> extras;

    PurchaseStatus(
            @NonNull String purchaseStatus,
            @NonNull String accessToken,
            @Nullable Map<String, String> extras) {
        this.purchaseStatus = purchaseStatus;
        this.accessToken = accessToken;
        this.extras = extras;
    }

    public static PurchaseStatusBuilder builder() {
        return new PurchaseStatusBuilder();
    }

    @NonNull
    public String getAccessToken() {
        return accessToken;
    }

    @Nullable
    public Map<String, String> getExtras() {
        return extras;
    }

    @NonNull
    public String getPurchaseStatus() {
        return purchaseStatus;
    }

    /**
     * Source-only annotation holding three status strings. With SOURCE retention it is gone at run
     * time, and build accepts any non-empty status, not only these three.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
        String VERIFY_COMPLETED = "VERIFY_COMPLETED";

        String USER_CLOSE = "USER_CLOSE";

        String ITEM_FETCH_FAIL = "ITEM_FETCH_FAIL";
    }

    public static class PurchaseStatusBuilder {

        @Nullable
        private String purchaseStatus;

        @Nullable
        private String accessToken;

        @Nullable
        private Map<String, String> extras;

        /**
         * Status and token are both required, while extras may be left unset and then stay null.
         */
        public PurchaseStatus build() {
            Preconditions.checkNotEmpty(purchaseStatus, "Purchase status cannot be null or empty.");
            Preconditions.checkNotEmpty(accessToken, "Access token cannot be null or empty.");

            return new PurchaseStatus(purchaseStatus, accessToken, extras);
        }

        public PurchaseStatusBuilder setAccessToken(@NonNull String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public PurchaseStatusBuilder setExtras(@Nullable Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        public PurchaseStatusBuilder setPurchaseStatus(@NonNull String purchaseStatus) {
            this.purchaseStatus = purchaseStatus;
            return this;
        }

        /**
         * Private; a builder is obtained through PurchaseStatus.builder().
         */
        private PurchaseStatusBuilder() {}
    }
}
