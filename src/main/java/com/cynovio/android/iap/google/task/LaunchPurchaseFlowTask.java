/*
 * Starts a store purchase for one product id on a worker thread. It checks the user, looks up and
 * validates the product, settles any earlier purchase of the same product, fetches store details,
 * reserves the purchase with the device's country code, and then hands the activity, details and
 * reservation to launchPurchaseFlow. Each step runs only if the one before returned without
 * throwing, so any IapException ends the call and nothing after it runs. The two constructors
 * differ only in whether a purchase logger is passed in, so tests can supply their own.
 */
package com.cynovio.android.iap.google.task;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.j0;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLogger;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapReservation;
import com.cynovio.android.iap.util.BillingUtils;
import com.cynovio.android.iap.google.GoogleIapApi;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.logging.PurchaseLogger;

import java.util.Map;

/**
 * The task that launches the purchase flow.
 */
class LaunchPurchaseFlowTask extends ReprocessPurchaseTask<Void> {
    private static final String TAG = "LaunchPurchaseFlowTask";

    @NonNull
    private final Activity activity;
    @NonNull
    private final String productId;
    @Nullable
    private final String developerPayload;
    @Nullable
    private final Map<String, String> extraParams;

    /**
     * The constructor.
     *
     * @param api              The GoogleIapApi object.
     * @param activity         The Activity object.
     * @param iapAccount       The user information.
     * @param productId        The product id.
     * @param developerPayload The developer payload.
     * @param extraParams      The extra parameters.
     */
    LaunchPurchaseFlowTask(@NonNull GoogleIapApi api, @NonNull Activity activity,
                           @Nullable IapAccount iapAccount, @NonNull String productId,
                           @Nullable String developerPayload, @Nullable Map<String, String> extraParams) {
        super(api, "LAUNCH_PURCHASE", iapAccount);
        this.activity = activity;
        this.productId = productId;
        this.developerPayload = developerPayload;
        this.extraParams = extraParams;
    }

    @VisibleForTesting
    LaunchPurchaseFlowTask(@NonNull GoogleIapApi api, @NonNull PurchaseLogger logger,
                           @NonNull Activity activity,
                           @Nullable IapAccount iapAccount, @NonNull String productId,
                           @Nullable String developerPayload, @Nullable Map<String, String> extraParams) {
        super(api, "LAUNCH_PURCHASE", iapAccount, logger);
        this.activity = activity;
        this.productId = productId;
        this.developerPayload = developerPayload;
        this.extraParams = extraParams;
    }

    @VisibleForTesting
    @WorkerThread
    void reprocessByProductType(@NonNull IapProduct iapProduct) throws IapException {
        // Reprocessing settles an existing store purchase of this same product before a new one is
        // reserved. For a consumable, a reprocessing failure is swallowed and the new purchase
        // still goes ahead. For either subscription kind the failure propagates and call stops
        // before reserving. Products of any other type are not reprocessed at all.
        if (BillingUtils.isConsumable(iapProduct)) {
            try {
                reprocessPurchaseByType("inapp", iapProduct.getProductId());
            } catch (IapException ignored) {
            }
        } else if (BillingUtils.isAutoRenewable(iapProduct) || BillingUtils.isConsumableAutoRenewable(iapProduct)) {
            reprocessPurchaseByType("subs", iapProduct.getProductId());
        }
    }

    @NonNull
    @Override
    @WorkerThread
    public Void call() throws IapException {
        IapLogger.logVerbose(TAG, "Execute the purchase flow launching task."
                + "\nproductId: " + productId
                + "\ndeveloperPayload: " + developerPayload);

        // Check the user.
        checkUserId();

        // Query the product.
        IapProduct iapProduct = queryProduct(productId);

        // Validate the product.
        validateProduct(iapProduct);

        // Reprocess the purchases by product type.
        reprocessByProductType(iapProduct);

        // Query a product details.
        j0 skuDetails = queryProductDetails(iapProduct);

        // Reserve a purchase.
        String countryCode = BillingUtils.getCountryCode(activity.getApplicationContext());
        // The reservation is built from the validated product, the store details queried just
        // above and the country code, so these steps must keep this order. The developer payload
        // and extra parameters may be null and are passed on unchanged.
        IapReservation reservation = reserveProduct(iapProduct, skuDetails,
                countryCode, developerPayload, extraParams);

        // Launch the purchase flow.
        launchPurchaseFlow(activity, skuDetails, reservation);

        IapLogger.logDebug(TAG, "Purchase flow launching was successful.");
        // The Void result is always null; returning without an exception is the success signal.
        return null;
    }
}
