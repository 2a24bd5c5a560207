package com.pridalio.android.gamebase.base.purchase;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Options of a purchase query (activated purchases, not-consumed items, subscription status).
 * allStores asks for the purchases of every store, not only the current store code.
 */
public class PurchasableConfiguration extends ValueObject {

    private final boolean allStores;

    private PurchasableConfiguration(@NonNull Builder builder) {
        this.allStores = builder.allStores;
    }

    public boolean isAllStores() {
        return allStores;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        // false until setAllStores(true): only the purchases of the current store are queried.
        private boolean allStores = false;

        @NonNull
        public Builder setAllStores(boolean allStores) {
            this.allStores = allStores;
            return this;
        }

        @NonNull
        public PurchasableConfiguration build() {
            return new PurchasableConfiguration(this);
        }
    }
}
