/*
 * Runs the steps that open the store's purchase screen for one product on a worker thread. call
 * first checks that a user is set, loads and validates the product, then reprocesses any earlier
 * purchase of the same product so that a pending one is handled before a new one starts. After
 * that it loads the store's product details, reserves the purchase with the device's country code
 * and the payload and extras, and launches the flow with the reservation. Any IapException from
 * these steps, apart from the one caught for consumables, ends the task before the screen opens.
 */
package com.cynovio.android.iap.google.tasks;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.ProductDetails;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapReservation;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.audit.AuditLogger;
import com.cynovio.android.iap.util.BillingUtils;

import java.util.Map;

class LaunchPurchaseFlowTask extends ReprocessPurchaseTask<Void> {
    /**
     * Log tag for this task only, separate from the shared tag used by the other tasks.
     */
    private static final String TAG2 = "LaunchPurchaseFlowTask";

    @NonNull
    private final Activity activity;

    @NonNull
    private final String productId;

    @Nullable
    private final String developerPayload;

    @Nullable
    private final Map<String, String> extraParams;

    @Nullable
    private final String accountId;

    /**
     * Stored as given and passed unchanged to launchPurchaseFlow at the end of call.
     */
    private final int requestCode;

    LaunchPurchaseFlowTask(@NonNull GoogleIapClient googleClient, @NonNull Activity activity, @Nullable IapAccount user,
                           @NonNull String productId, @Nullable String developerPayload, @Nullable Map<String, String> extraParams,
                           @Nullable String accountId, int requestCode) {
        super(googleClient, "LAUNCH_PURCHASE", user);
        this.activity = activity;
        this.productId = productId;
        this.developerPayload = developerPayload;
        this.extraParams = extraParams;
        this.accountId = accountId;
        this.requestCode = requestCode;
    }

    /**
     * Same as the main constructor but takes an AuditLogger, so tests can inspect the audit events
     * this task writes.
     */
    @VisibleForTesting
    LaunchPurchaseFlowTask(@NonNull GoogleIapClient googleClient, @NonNull AuditLogger auditLogger, @NonNull Activity activity,
                           @Nullable IapAccount user, @NonNull String productId, @Nullable String developerPayload,
                           @Nullable Map<String, String> extraParams, @Nullable String accountId, int requestCode) {
        super(googleClient, "LAUNCH_PURCHASE", user, auditLogger);
        this.activity = activity;
        this.productId = productId;
        this.developerPayload = developerPayload;
        this.extraParams = extraParams;
        this.accountId = accountId;
        this.requestCode = requestCode;
    }

    /**
     * Chooses the billing type to reprocess from the product kind: consumables use "inapp" and
     * both auto-renewable kinds use "subs". A product of any other kind is not reprocessed at all.
     */
    @VisibleForTesting
    @WorkerThread
    void launchByProductType(@NonNull IapProduct product) throws IapException {
        if (BillingUtils.isConsumable(product)) {
            try {
                reprocessPurchase("inapp", product.getProductId());
            } catch (IapException e) {
                // For a consumable, a reprocessing failure only ends this step, and call goes on
                // to launch the new purchase.
                return;
            }
        } else if (BillingUtils.isAutoRenewable(product) || BillingUtils.isConsumableAutoRenewable(product)) {
            // Unlike the consumable branch, an IapException here propagates and stops call before
            // any reservation is made.
            reprocessPurchase("subs", product.getProductId());
        }
    }

    @Override
    @NonNull
    @WorkerThread
    public Void call() throws IapException {
        IapLog.logVerbose(TAG2, "Execute the purchase flow launching task."
                + "\nproductId: " + productId + "\ndeveloperPayload: " + developerPayload);

        // Runs first so that no product lookup or reservation happens without a user id.
        ensureUserId();

        IapProduct product = queryProduct(productId);

        validateProduct(product);

        // Runs before the reservation so that an old purchase of this product is processed before
        // a new one is reserved.
        launchByProductType(product);

        ProductDetails productDetails = queryProductDetails(product);

        // The country code is read from the application context rather than the activity, and is
        // sent along with the reservation.
        String countryCode = BillingUtils.getCountryCode(activity.getApplicationContext());

        IapReservation reservation = reserveProductPurchase(product, productDetails, countryCode, developerPayload, extraParams);

        // Needs the details and reservation from the steps above, so it can only run after both of
        // them have succeeded.
        launchPurchaseFlow(activity, productDetails, reservation, accountId, requestCode);

        IapLog.logDebug(TAG2, "Purchase flow launching was successful.");

        // Success returns null because the result type is Void; the purchase itself comes back
        // later through the client's purchase updates.
        return null;
    }
}
