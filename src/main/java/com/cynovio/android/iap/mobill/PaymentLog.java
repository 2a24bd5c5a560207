package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import com.cynovio.android.util.Preconditions;

/**
 * Payment log model.
 */
public final class PaymentLog {
    @NonNull
    private final String storeCode;
    @NonNull
    private final String category;
    @Nullable
    private final String status;
    @NonNull
    private final String paymentSeq;
    @NonNull
    private final String stepCode;
    @NonNull
    private final String message;
    @Nullable
    private final String payload;
    @Nullable
    private final String receipt;
    private final long occurredTime;
    @Nullable
    private final Map<String, String> metadata;

    /**
     * Creates a new {@link Builder} instance.
     *
     * @return a new {@link Builder} instance.
     */
    public static Builder newBuilder() {
        // Each call returns a fresh builder. One builder can be reused, and every build() then
        // shares the same metadata map.
        return new Builder();
    }

    /**
     * Gets the category.
     *
     * @return the category.
     */
    @NonNull
    public String getCategory() {
        return category;
    }

    /**
     * Gets the metadata.
     *
     * @return the metadata.
     */
    @Nullable
    public Map<String, String> getMetadata() {
        // Null when setMetadata was never called.
        return metadata;
    }

    /**
     * Gets the message.
     *
     * @return the message.
     */
    @NonNull
    public String getMessage() {
        return message;
    }

    /**
     * Gets the occurred time.
     *
     * @return The occurred time.
     */
    public long getOccurredTime() {
        return occurredTime;
    }

    /**
     * Gets the payload.
     *
     * @return the payload.
     */
    @Nullable
    public String getPayload() {
        return payload;
    }

    /**
     * Gets the payment sequence.
     *
     * @return the payment sequence.
     */
    @NonNull
    public String getPaymentSeq() {
        return paymentSeq;
    }

    /**
     * Gets the receipt.
     *
     * @return the receipt.
     */
    @Nullable
    public String getReceipt() {
        return receipt;
    }

    /**
     * Gets the status.
     *
     * @return the status.
     */
    @Nullable
    public String getStatus() {
        return status;
    }

    /**
     * Gets the step code.
     *
     * @return the step code.
     */
    @NonNull
    public String getStepCode() {
        return stepCode;
    }

    /**
     * Gets the store code.
     *
     * @return the store code.
     */
    @NonNull
    public String getStoreCode() {
        return storeCode;
    }

    private PaymentLog(@NonNull String storeCode, @NonNull String category, @Nullable String status,
                       @NonNull String paymentSeq, @NonNull String stepCode, @NonNull String message,
                       @Nullable String payload, @Nullable String receipt, long occurredTime,
                       @Nullable Map<String, String> metadata) {
        this.storeCode = storeCode;
        this.category = category;
        this.status = status;
        this.paymentSeq = paymentSeq;
        this.stepCode = stepCode;
        this.message = message;
        this.payload = payload;
        this.receipt = receipt;
        this.occurredTime = occurredTime;
        this.metadata = metadata;
    }

    /**
     * Builder for {@link PaymentLog}.
     */
    public static class Builder {
        @Nullable
        private String storeCode;
        @Nullable
        private String category;
        @Nullable
        private String status;
        @Nullable
        private String paymentSeq;
        @Nullable
        private String stepCode;
        @Nullable
        private String message;
        @Nullable
        private String payload;
        @Nullable
        private String receipt;
        /**
         * This is a boxed Long so that an unset time stays null and can be caught in build(),
         * instead of silently defaulting to 0.
         */
        private Long occurredTime;
        @Nullable
        private Map<String, String> metadata;

        /**
         * Builds {@link PaymentLog} instance.
         *
         * @return the {@link PaymentLog} instance.
         */
        public PaymentLog build() {
            // Status, payload, receipt and metadata are optional and are not checked.
            Preconditions.checkNotEmpty(this.storeCode, "Store code cannot be null.");
            Preconditions.checkNotEmpty(this.category, "Category cannot be null.");
            Preconditions.checkNotEmpty(this.paymentSeq, "Payment sequence cannot be null.");
            Preconditions.checkNotEmpty(this.stepCode, "Step code cannot be null.");
            Preconditions.checkNotEmpty(this.message, "Message cannot be null.");
            // This check must come before the Long is unboxed into the constructor's long
            // parameter below. Once set, any value passes, including 0 or a negative value.
            Preconditions.checkNotNull(this.occurredTime, "Occurred time cannot be null");
            return new PaymentLog(this.storeCode,
                    this.category,
                    this.status,
                    this.paymentSeq,
                    this.stepCode,
                    this.message,
                    this.payload,
                    this.receipt,
                    this.occurredTime,
                    this.metadata);
        }

        /**
         * Sets the category.
         *
         * @param category the category.
         * @return the {@link Builder} instance for method chaining.
         */
        public Builder setCategory(@NonNull String category) {
            this.category = category;
            return this;
        }

        /**
         * Sets the metadata.
         *
         * @param metadata the metadata.
         * @return the {@link Builder} instance for method chaining.
         */
        public Builder setMetadata(@NonNull Map<String, String> metadata) {
            // The map is kept by reference, so callers should not change it after building.
            this.metadata = metadata;
            return this;
        }

        /**
         * Sets the message.
         *
         * @param message the message.
         * @return the {@link Builder} instance for method chaining.
         */
        public Builder setMessage(@NonNull String message) {
            this.message = message;
            return this;
        }

        /**
         * Sets the occurred time.
         *
         * @param occurredTime the occurred time
         * @return the {@link Builder} instance for method chaining.
         */
        public Builder setOccurredTime(long occurredTime) {
            // The primitive is boxed here. Calling this method is the only way to clear the null
            // check in build().
            this.occurredTime = occurredTime;
            return this;
        }

        /**
         * Sets the payload.
         *
         * @param payload the payload.
         * @return the {@link Builder} instance for method chaining.
         */
        public Builder setPayload(@Nullable String payload) {
            this.payload = payload;
            return this;
        }

        /**
         * Sets the payment sequence.
         *
         * @param paymentSeq the payment sequence.
         * @return the {@link Builder} instance for method chaining.
         */
        public Builder setPaymentSeq(@NonNull String paymentSeq) {
            this.paymentSeq = paymentSeq;
            return this;
        }

        /**
         * Sets the receipt.
         *
         * @param receipt the receipt.
         * @return the {@link Builder} instance for method chaining.
         */
        public Builder setReceipt(@Nullable String receipt) {
            this.receipt = receipt;
            return this;
        }

        /**
         * Sets the status.
         *
         * @param status the status.
         * @return the {@link Builder} instance for method chaining.
         */
        public Builder setStatus(@Nullable String status) {
            this.status = status;
            return this;
        }

        /**
         * Sets the step code.
         *
         * @param stepCode the step code.
         * @return the {@link Builder} instance for method chaining.
         */
        public Builder setStepCode(@NonNull String stepCode) {
            this.stepCode = stepCode;
            return this;
        }

        /**
         * Sets the store code.
         *
         * @param storeCode the store code.
         * @return the {@link Builder} instance for method chaining.
         */
        public Builder setStoreCode(@NonNull String storeCode) {
            this.storeCode = storeCode;
            return this;
        }
    }
}
