/*
 * Immutable holder for a purchase status string, an access token and optional headers. The builder
 * checks that both strings are non-empty before it creates an instance. The nested annotation
 * lists the status strings as constants.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import com.cynovio.android.util.Preconditions;

/**
 * Parameters for purchase status.
 */
public class PurchaseStatusParams {

    /**
     * Valid string for purchase status.<br/>
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PurchaseResultStatus {

        /**
         * user close
         */
        String userClose = "USER_CLOSE";

        /**
         * item fetch fail
         */
        String itemFetchFail = "ITEM_FETCH_FAIL";

        /**
         * Another value for purchaseStatus. build accepts any non-empty string, so it does not
         * check that a status is one of these constants.
         */
        String verifyCompleted = "VERIFY_COMPLETED";
    }

    private final @NonNull
    String purchaseStatus;

    private final @NonNull
    String accessToken;

    private final @Nullable
    Map<String, String> headers;

    /**
     * Package-private, so code in the same package can create an instance without the builder's
     * non-empty checks.
     */
    PurchaseStatusParams(@NonNull String purchaseStatus, @NonNull String accessToken, @Nullable Map<String,String> headers) {
        this.purchaseStatus = purchaseStatus;
        this.accessToken = accessToken;
        this.headers = headers;
    }

    /**
     * Returns a fresh builder on each call, so separate builds never share state.
     */
    public static PurchaseStatusParamsBuilder builder() {
        return new PurchaseStatusParamsBuilder();
    }

    /**
     * PurchaseStatusParams builder.
     */
    public static class PurchaseStatusParamsBuilder {

        private @Nullable
        String purchaseStatus;

        private @Nullable
        String accessToken;

        private @Nullable
        Map<String, String> headers;

        /**
         * Create PurchaseStatusParams.
         *
         * @return PurchaseStatusParams
         */
        public PurchaseStatusParams build() {
            // Both strings must be non-empty at this point. Before build is called, the setters
            // accept any value.
            Preconditions.checkNotEmpty(this.purchaseStatus, "Purchase status cannot be null or empty.");
            Preconditions.checkNotEmpty(this.accessToken, "Access token cannot be null or empty.");

            // headers may be null and is kept by reference, so changes to the caller's map later
            // show through getHeaders.
            return new PurchaseStatusParams(this.purchaseStatus, this.accessToken, this.headers);
        }

        /**
         * Set an access token.
         *
         * @param accessToken access token
         * @return builder
         */
        public PurchaseStatusParamsBuilder accessToken(@NonNull String accessToken) {
            // Each setter returns this for chaining. The last value set before build is the one
            // used.
            this.accessToken = accessToken;
            return this;
        }

        /**
         * Set request headers.
         *
         * @param headers request headers
         * @return builder
         */
        public PurchaseStatusParamsBuilder headers(@Nullable Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        /**
         * Set a value to purchase-status API.
         *
         * @param purchaseStatus purchase status
         * @return builder
         */
        public PurchaseStatusParamsBuilder purchaseStatus(@NonNull String purchaseStatus) {
            this.purchaseStatus = purchaseStatus;
            return this;
        }

        /**
         * Private, so builder() is the only way to obtain a builder.
         */
        private PurchaseStatusParamsBuilder() {
        }
    }

    /**
     * Returns a access token.
     *
     * @return access token
     */
    public @NonNull
    String getAccessToken() {
        return this.accessToken;
    }

    /**
     * Returns a request headers.
     *
     * @return headers
     */
    public @Nullable
    Map<String, String> getHeaders() {
        return this.headers;
    }

    /**
     * Returns a value of purchase status.
     *
     * @return purchase status
     */
    public @NonNull
    String getPurchaseStatus() {
        return this.purchaseStatus;
    }
}
