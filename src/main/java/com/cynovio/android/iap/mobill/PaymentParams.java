/*
 * Immutable holder for a payment sequence, an access token and optional request headers, created
 * only through its builder. Setters fill the builder in any order. build then checks that both
 * strings are non-empty before it calls the private constructor, so every instance has both values
 * set.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import com.cynovio.android.util.Preconditions;

/**
 * Parameters for payment.
 */
public class PaymentParams {

    private final @NonNull
    String paymentSeq;

    private final @NonNull
    String accessToken;

    private final @Nullable
    Map<String, String> headers;

    /**
     * Each call returns a fresh builder, so separate builds never share half-filled state.
     */
    public static PaymentParamsBuilder builder() {
        return new PaymentParamsBuilder();

    }
    /**
     * PaymentParams builder.
     */
    public static class PaymentParamsBuilder {

        private @Nullable
        String paymentSeq;

        private @Nullable
        String accessToken;

        private @Nullable
        Map<String, String> headers;

        /**
         * Create PaymentParams.
         *
         * @return PaymentParams
         */
        public PaymentParams build() {
            // Checks run only here, so the setters accept anything. The headers map is optional
            // and is not checked at all.
            Preconditions.checkNotEmpty(this.paymentSeq, "Payment sequence cannot be null or empty.");
            Preconditions.checkNotEmpty(this.accessToken, "Access token cannot be null or empty.");

            // The headers map is stored by reference, so later changes to the caller's map show
            // through getHeaders.
            return new PaymentParams(this.paymentSeq, this.accessToken, this.headers);
        }

        /**
         * Set an access token.
         *
         * @param accessToken access token
         * @return builder
         */
        public PaymentParamsBuilder accessToken(@NonNull String accessToken) {
            // Each setter returns this for chaining. Calling a setter twice keeps the last value.
            this.accessToken = accessToken;
            return this;
        }

        /**
         * Set request headers.
         *
         * @param headers request headers
         * @return builder
         */
        public PaymentParamsBuilder headers(@Nullable Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        /**
         * Set a value to payment API.
         *
         * @param paymentSeq payment sequence
         * @return builder
         */
        public PaymentParamsBuilder paymentSeq(@NonNull String paymentSeq) {
            this.paymentSeq = paymentSeq;
            return this;
        }

        /**
         * Private, so builder() is the only way to obtain a builder.
         */
        private PaymentParamsBuilder() {
        }
    }

    /**
     * Private, so the non-empty checks in build cannot be bypassed.
     */
    private PaymentParams(@NonNull String paymentSeq, @NonNull String accessToken, @Nullable Map<String,String> headers) {
        this.paymentSeq = paymentSeq;
        this.accessToken = accessToken;
        this.headers = headers;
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
     * Returns a value of payment sequence.
     *
     * @return payment sequence
     */
    public @NonNull
    String getPaymentSeq() {
        return this.paymentSeq;
    }
}
