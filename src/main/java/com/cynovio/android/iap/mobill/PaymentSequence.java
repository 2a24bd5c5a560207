/*
 * Immutable holder of a payment sequence, an access token and optional string extras, passed to
 * MobillClient.verifyPurchase. Instances can only be made through Builder, whose build checks that
 * both strings are not empty before calling the private constructor.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.util.Preconditions;

import java.util.Map;

public class PaymentSequence {

    @NonNull
    private final String paymentSequence;

    @NonNull
    private final String accessToken;

    /**
     * May be null. The map given to the builder is stored by reference, not copied, so later
     * changes to that map show through getExtras.
     */
    @Nullable
    private final Map<String, String> extras;

    public static Builder builder() {
        return new Builder();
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
    public String getPaymentSequence() {
        return paymentSequence;
    }

    private PaymentSequence(@NonNull String paySequence,
                            @NonNull String accessToken,
                            @Nullable Map<String, String> extras) {
        this.paymentSequence = paySequence;
        this.accessToken = accessToken;
        this.extras = extras;
    }

    public static class Builder {
        @Nullable
        private String paymentSequence;

        @Nullable
        private String accessToken;

        @Nullable
        private Map<String, String> extras;

        /**
         * Setters may be called in any order and more than once, and the last value wins. Building
         * with either string unset or empty fails in Preconditions.checkNotEmpty, while extras may
         * stay null.
         */
        public PaymentSequence build() {
            Preconditions.checkNotEmpty(paymentSequence, "Payment sequence cannot be null or empty.");
            Preconditions.checkNotEmpty(accessToken, "Access token cannot be null or empty.");

            return new PaymentSequence(paymentSequence, accessToken, extras);
        }

        public Builder setAccessToken(@NonNull String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder setExtras(@Nullable Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        public Builder setPaymentSequence(@NonNull String paymentSequence) {
            this.paymentSequence = paymentSequence;
            return this;
        }

        /**
         * Private, so builders come only from PaymentSequence.builder().
         */
        private Builder() {}

    }
}
