// Stand-in for Google Play Billing's PendingPurchasesParams (not served on Maven Central).
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public final class PendingPurchasesParams {
    private final boolean oneTimeProductsEnabled;

    private PendingPurchasesParams(boolean oneTimeProductsEnabled) {
        this.oneTimeProductsEnabled = oneTimeProductsEnabled;
    }

    public boolean isEnabledForOneTimeProducts() {
        return oneTimeProductsEnabled;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean oneTimeProductsEnabled;

        private Builder() {
        }

        @NonNull
        public Builder enableOneTimeProducts() {
            oneTimeProductsEnabled = true;
            return this;
        }

        @NonNull
        public PendingPurchasesParams build() {
            if (!oneTimeProductsEnabled) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            return new PendingPurchasesParams(true);
        }
    }
}
