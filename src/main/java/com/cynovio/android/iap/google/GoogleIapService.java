/*
 * Entry point for creating the Google in-app purchase service. newService copies the app key,
 * purchases-updated listener, service zone and external-payment flag from an IapConfiguration into
 * the Builder. The external-payment flag is passed as test mode. The Builder's build() validates
 * these values and constructs GoogleIapServiceImpl.
 */
package com.cynovio.android.iap.google;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.iap.PurchaseUpdates;
import com.cynovio.android.iap.IapConfiguration;

import com.cynovio.android.util.Preconditions;

public abstract class GoogleIapService implements PurchaseUpdates {
    public static GoogleIapService newService(@NonNull IapConfiguration configuration) {
        return new Builder(configuration.getContext())
                .setAppKey(configuration.getAppKey())
                .setPurchasesUpdatedListener(configuration.getPurchasesUpdatedListener())
                .setServiceZone(configuration.getServiceZone())
                .setTestMode(configuration.isExternalPaymentEnabled())
                .build();
    }

    public static class Builder {
        private final Context context;

        private ServiceZone serviceZone;
        private ProductsCallback purchasesUpdatedListener;
        private String appKey;
        private boolean testMode;

        /**
         * Defaults the service zone to REAL and test mode to off, so only the app key and the
         * listener must be set before build().
         */
        public Builder(Context context) {
            this.context = context;
            this.serviceZone = ServiceZone.REAL;
            this.testMode = false;
        }

        /**
         * Throws through Preconditions when the app key is null or empty, when the listener is
         * null, or when the zone was explicitly set to null.
         */
        public GoogleIapService build() {
            // app key 검증
            Preconditions.checkNotEmpty(appKey, "App key cannot be null or empty.");
            // purchases updated listener 검증
            Preconditions.checkNotNull(purchasesUpdatedListener, "Purchases updated listener cannot be null.");
            // Service Zone 검증
            Preconditions.checkNotNull(serviceZone, "Service zone cannot be null.");

            return new GoogleIapServiceImpl(
                    context,
                    appKey,
                    purchasesUpdatedListener,
                    serviceZone,
                    testMode);
        }

        public Builder setAppKey(@NonNull String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * newService fills this from isExternalPaymentEnabled.
         */
        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public Builder setPurchasesUpdatedListener(@NonNull PurchaseUpdates.ProductsCallback purchasesUpdatedListener) {
            this.purchasesUpdatedListener = purchasesUpdatedListener;
            return this;
        }

        public Builder setServiceZone(@NonNull ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }
    }

}
