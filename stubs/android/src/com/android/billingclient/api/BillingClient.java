// Stand-in for Google Play Billing's com.android.billingclient.api.BillingClient (not served on
// Maven Central). There is no Play Store here: the client connects at once and the account owns
// nothing, so every purchase flow ends without a purchase (USER_CANCELED) and every purchase query
// is empty. Only a test's own call changes that: setTestProductDetails makes products known,
// setTestPurchase makes the next purchase flow end with that purchase, which the account then
// owns until it is consumed. Listeners are answered on the calling thread, purchase updates on
// the main thread, as Play does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    /* Products and purchases of the test account, shared by every client like a Play account. */
    private static final List<ProductDetails> testProducts = new ArrayList<>();
    private static final List<Purchase> ownedPurchases = new ArrayList<>();
    @Nullable
    private static Purchase nextPurchase;

    @NonNull
    private final Context context;
    @NonNull
    private final PurchasesUpdatedListener listener;
    @Nullable
    private final EnableBillingProgramParams billingProgramParams;
    private volatile int connectionState = ConnectionState.DISCONNECTED;

    BillingClient(@NonNull Context context, @NonNull PurchasesUpdatedListener listener,
                  @Nullable EnableBillingProgramParams billingProgramParams) {
        this.context = context;
        this.listener = listener;
        this.billingProgramParams = billingProgramParams;
    }

    @NonNull
    public static Builder newBuilder(@NonNull Context context) {
        return new Builder(context);
    }

    /** Test hook: the products that product queries can find (none unless a test sets them). */
    public static void setTestProductDetails(@NonNull List<ProductDetails> products) {
        synchronized (ownedPurchases) {
            testProducts.clear();
            testProducts.addAll(products);
        }
    }

    /** Test hook: the purchase that the next purchase flow ends with (null: the user cancels). */
    public static void setTestPurchase(@Nullable Purchase purchase) {
        synchronized (ownedPurchases) {
            nextPurchase = purchase;
        }
    }

    /** Test hook: back to an account with no products and no purchases. */
    public static void resetTestState() {
        synchronized (ownedPurchases) {
            testProducts.clear();
            ownedPurchases.clear();
            nextPurchase = null;
        }
    }

    public boolean isReady() {
        return connectionState == ConnectionState.CONNECTED;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void startConnection(@NonNull BillingClientStateListener stateListener) {
        if (connectionState == ConnectionState.CLOSED) {
            stateListener.onBillingSetupFinished(result(BillingResponseCode.DEVELOPER_ERROR,
                    "Client was already closed and can't be reused. Please create another instance."));
            return;
        }
        connectionState = ConnectionState.CONNECTED;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    public void queryPurchasesAsync(@NonNull QueryPurchasesParams params,
                                    @NonNull PurchasesResponseListener responseListener) {
        if (!isReady()) {
            responseListener.onQueryPurchasesResponse(disconnected(), new ArrayList<Purchase>());
            return;
        }
        List<Purchase> purchases = new ArrayList<>();
        synchronized (ownedPurchases) {
            for (Purchase purchase : ownedPurchases) {
                if (params.getProductType().equals(productTypeOf(purchase))) {
                    purchases.add(purchase);
                }
            }
        }
        responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases);
    }

    public void queryProductDetailsAsync(@NonNull QueryProductDetailsParams params,
                                         @NonNull ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        List<QueryProductDetailsResult.UnfetchedProduct> unfetched = new ArrayList<>();
        if (!isReady()) {
            responseListener.onProductDetailsResponse(disconnected(), new QueryProductDetailsResult(found, unfetched));
            return;
        }
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            ProductDetails details = findProduct(product.getProductId(), product.getProductType());
            if (details != null) {
                found.add(details);
            } else {
                unfetched.add(new QueryProductDetailsResult.UnfetchedProduct(product.getProductId(), product.getProductType()));
            }
        }
        responseListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""),
                new QueryProductDetailsResult(found, unfetched));
    }

    public void consumeAsync(@NonNull ConsumeParams params, @NonNull ConsumeResponseListener responseListener) {
        if (!isReady()) {
            responseListener.onConsumeResponse(disconnected(), params.getPurchaseToken());
            return;
        }
        boolean owned;
        synchronized (ownedPurchases) {
            owned = ownedPurchases.remove(findOwned(params.getPurchaseToken()));
        }
        responseListener.onConsumeResponse(owned ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user."), params.getPurchaseToken());
    }

    public void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params,
                                    @NonNull AcknowledgePurchaseResponseListener responseListener) {
        if (!isReady()) {
            responseListener.onAcknowledgePurchaseResponse(disconnected());
            return;
        }
        synchronized (ownedPurchases) {
            Purchase purchase = findOwned(params.getPurchaseToken());
            if (purchase == null) {
                responseListener.onAcknowledgePurchaseResponse(
                        result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user."));
                return;
            }
            try {
                org.json.JSONObject json = new org.json.JSONObject(purchase.getOriginalJson());
                json.put("acknowledged", true);
                ownedPurchases.set(ownedPurchases.indexOf(purchase), new Purchase(json.toString(), purchase.getSignature()));
            } catch (org.json.JSONException e) {
                responseListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ERROR, e.getMessage()));
                return;
            }
        }
        responseListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, ""));
    }

    /**
     * Starts the purchase screen. Its outcome reaches the purchases-updated listener on the main
     * thread: the purchase a test set, or USER_CANCELED.
     */
    @NonNull
    public BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
        if (!isReady()) {
            return disconnected();
        }
        final Purchase purchase;
        synchronized (ownedPurchases) {
            purchase = nextPurchase;
            nextPurchase = null;
            if (purchase != null) {
                ownedPurchases.add(purchase);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (purchase != null) {
                    listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
                } else {
                    listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled."), null);
                }
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void isBillingProgramAvailableAsync(int billingProgram,
                                               @NonNull BillingProgramAvailabilityListener availabilityListener) {
        if (!isReady()) {
            availabilityListener.onBillingProgramAvailabilityResponse(disconnected(), null);
            return;
        }
        boolean enabled = isProgramEnabled(billingProgram);
        availabilityListener.onBillingProgramAvailabilityResponse(
                enabled ? result(BillingResponseCode.OK, "")
                        : result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Billing program is not enabled."),
                new BillingProgramAvailabilityDetails(billingProgram, enabled));
    }

    public void createBillingProgramReportingDetailsAsync(@NonNull BillingProgramReportingDetailsParams params,
                                                          @NonNull BillingProgramReportingDetailsListener reportingListener) {
        if (!isReady()) {
            reportingListener.onCreateBillingProgramReportingDetailsResponse(disconnected(), null);
            return;
        }
        if (!isProgramEnabled(params.getBillingProgram())) {
            reportingListener.onCreateBillingProgramReportingDetailsResponse(
                    result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Billing program is not enabled."), null);
            return;
        }
        reportingListener.onCreateBillingProgramReportingDetailsResponse(result(BillingResponseCode.OK, ""),
                new BillingProgramReportingDetails(params.getBillingProgram(), UUID.randomUUID().toString()));
    }

    private boolean isProgramEnabled(int billingProgram) {
        return billingProgramParams != null && billingProgramParams.getBillingProgram() == billingProgram;
    }

    @Nullable
    private static ProductDetails findProduct(@NonNull String productId, @NonNull String productType) {
        synchronized (ownedPurchases) {
            for (ProductDetails details : testProducts) {
                if (details.getProductId().equals(productId) && details.getProductType().equals(productType)) {
                    return details;
                }
            }
        }
        return null;
    }

    @Nullable
    private static Purchase findOwned(@NonNull String purchaseToken) {
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    /** A purchase is of the type of its product, when that product is known; else a one-time product. */
    @NonNull
    private static String productTypeOf(@NonNull Purchase purchase) {
        for (String productId : purchase.getProducts()) {
            for (ProductDetails details : testProducts) {
                if (details.getProductId().equals(productId)) {
                    return details.getProductType();
                }
            }
        }
        return ProductType.INAPP;
    }

    @NonNull
    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected.");
    }

    @NonNull
    private static BillingResult result(int responseCode, @NonNull String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    public static final class Builder {
        @NonNull
        private final Context context;
        @Nullable
        private PurchasesUpdatedListener listener;
        @Nullable
        private PendingPurchasesParams pendingPurchasesParams;
        @Nullable
        private EnableBillingProgramParams billingProgramParams;

        private Builder(@NonNull Context context) {
            this.context = context;
        }

        @NonNull
        public Builder setListener(@NonNull PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        @NonNull
        public Builder enablePendingPurchases(@NonNull PendingPurchasesParams params) {
            this.pendingPurchasesParams = params;
            return this;
        }

        @NonNull
        public Builder enableBillingProgram(@NonNull EnableBillingProgramParams params) {
            this.billingProgramParams = params;
            return this;
        }

        @NonNull
        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (pendingPurchasesParams == null) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            return new BillingClient(context, listener, billingProgramParams);
        }
    }

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }

    public @interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTING = 1;
        int CONNECTED = 2;
        int CLOSED = 3;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }
}
