// Stand-in for Google Play Billing's com.android.billingclient.api.BillingClient (not served on
// Maven Central). There is no Play Store here: the client connects at once and the account owns
// nothing, so every purchase flow ends without a purchase (USER_CANCELED) and every purchase query
// is empty. Only a test's own call changes that: setTestProductDetails makes products known,
// setTestPurchase makes the next purchase flow of that product end paid: the purchase is made from
// the flow's input (product, obfuscated account and profile ids) with a fresh order id and token,
// and signed (SHA1withRSA, as Play signs) with the test account's license key, whose public half
// getTestLicensePublicKey gives (an IAP console holds it to verify receipts). The account then
// owns it until it is consumed. setTestBillingAvailable(false) stands for a device whose Play
// Store is unusable: connections end BILLING_UNAVAILABLE. Listeners are answered on the calling
// thread, purchase updates on the main thread, as Play does.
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

/**
 * Keeps one shared test account in static lists, guarded by locking on ownedPurchases, while each
 * client has its own connection state. A client needs startConnection to succeed before it does
 * anything else; every other call on a client that is not connected answers SERVICE_DISCONNECTED.
 * endConnection is final: a closed client refuses to reconnect with DEVELOPER_ERROR.
 * launchBillingFlow adds the paid purchase to the account. acknowledgePurchase rewrites that
 * purchase's JSON with acknowledged set and signs it again. consumeAsync removes it by token. The
 * builder refuses to build without a purchases listener and pending-purchase params. It stores the
 * billing-program params, which decide whether program calls answer OK or FEATURE_NOT_SUPPORTED.
 */
public class BillingClient {
    /* Products and purchases of the test account, shared by every client like a Play account. */
    private static final List<ProductDetails> testProducts = new ArrayList<>();
    private static final List<Purchase> ownedPurchases = new ArrayList<>();
    @Nullable
    private static String nextPurchaseProductId;
    private static boolean billingAvailable = true;
    private static final java.security.KeyPair licenseKey = newLicenseKey();
    private static int orderCount;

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

    /**
     * Test hook: the next purchase flow of {@code productId} ends paid (null: every flow ends with
     * the user cancelling).
     */
    public static void setTestPurchase(@Nullable String productId) {
        synchronized (ownedPurchases) {
            nextPurchaseProductId = productId;
        }
    }

    /** Test hook: whether the Play Store can be used on this device (it can unless a test says not). */
    public static void setTestBillingAvailable(boolean available) {
        billingAvailable = available;
    }

    /** The public half of the test account's license key (Base64 X.509), which signs its purchases. */
    @NonNull
    public static String getTestLicensePublicKey() {
        return android.util.Base64.encodeToString(licenseKey.getPublic().getEncoded(), android.util.Base64.NO_WRAP);
    }

    /** Test hook: back to an account with no products and no purchases. */
    public static void resetTestState() {
        synchronized (ownedPurchases) {
            testProducts.clear();
            ownedPurchases.clear();
            nextPurchaseProductId = null;
            billingAvailable = true;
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
        if (!billingAvailable) {
            stateListener.onBillingSetupFinished(result(BillingResponseCode.BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
            return;
        }
        // Unlike the Play Billing library, which reports CONNECTING while it binds to the Play
        // service and answers the listener later, this stub goes straight from DISCONNECTED to
        // CONNECTED and never enters CONNECTING.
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
                String receipt = json.toString();
                ownedPurchases.set(ownedPurchases.indexOf(purchase), new Purchase(receipt, sign(receipt)));
            } catch (org.json.JSONException | java.security.GeneralSecurityException e) {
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
        // The activity argument is ignored and no purchase screen is shown, whereas the library
        // opens Play's purchase UI from that activity. Only the first entry of the product details
        // list is looked at.
        if (!isReady()) {
            return disconnected();
        }
        Purchase paid = null;
        synchronized (ownedPurchases) {
            BillingFlowParams.ProductDetailsParams product = params.getProductDetailsParamsList().get(0);
            if (product.getProductDetails().getProductId().equals(nextPurchaseProductId)) {
                nextPurchaseProductId = null;
                paid = newPurchase(product.getProductDetails(), params);
                ownedPurchases.add(paid);
            }
        }
        final Purchase purchase = paid;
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

    /** The purchase Play would return for this flow: its input plus an order id, a token and a signature. */
    @NonNull
    private Purchase newPurchase(@NonNull ProductDetails product, @NonNull BillingFlowParams params) {
        try {
            orderCount++;
            org.json.JSONObject json = new org.json.JSONObject()
                    .put("orderId", "GPA.3300-0000-0000-" + String.format(java.util.Locale.ROOT, "%05d", orderCount))
                    .put("packageName", context.getPackageName())
                    .put("productId", product.getProductId())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("quantity", 1)
                    .put("acknowledged", false)
                    .put("autoRenewing", ProductType.SUBS.equals(product.getProductType()));
            json.putOpt("obfuscatedAccountId", params.getObfuscatedAccountId());
            json.putOpt("obfuscatedProfileId", params.getObfuscatedProfileId());
            String receipt = json.toString();
            return new Purchase(receipt, sign(receipt));
        } catch (org.json.JSONException | java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Play's signature of a purchase's JSON: SHA1withRSA with the license key, in Base64. */
    @NonNull
    private static String sign(@NonNull String receipt) throws java.security.GeneralSecurityException {
        java.security.Signature signer = java.security.Signature.getInstance("SHA1withRSA");
        signer.initSign(licenseKey.getPrivate());
        signer.update(receipt.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return android.util.Base64.encodeToString(signer.sign(), android.util.Base64.NO_WRAP);
    }

    @NonNull
    private static java.security.KeyPair newLicenseKey() {
        try {
            java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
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
