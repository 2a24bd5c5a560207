package com.cynovio.android.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.cynovio.android.CynoVioInitProvider;
import com.cynovio.android.CynoVioSdk;
import com.cynovio.android.iap.mobill.UrlConfig;
import com.pridalio.android.gamebase.GamebaseTestHost;
import com.pridalio.stubs.iap.IapServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The IAP SDK's jobs through CynoVioIap, against the billing stand-in and the IAP server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CynoVioIapTest {
    private static final String APP_KEY = "iap-app-key";
    private IapServer server;
    private IapServer.App app;
    private Activity activity;
    private final List<IapResultException> updates = Collections.synchronizedList(new ArrayList<>());
    private final PurchaseUpdates.ProductsCallback listener = updates::addAll;

    @Before
    public void setUp() throws Exception {
        server = new IapServer().start();
        UrlConfig.setUrlFromString(server.getUrl());
        Robolectric.setupContentProvider(CynoVioInitProvider.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        app = server.registerApp(APP_KEY, activity.getPackageName())
                .licensePublicKey(BillingClient.getTestLicensePublicKey())
                .product("gem_100", "CONSUMABLE", "100 gems", true)
                .product("vip_month", "AUTO_RENEWABLE", "VIP", true)
                .product("old_item", "CONSUMABLE", "Old item", false);
        BillingClient.setTestProductDetails(List.of(
                product("gem_100", "inapp", 1_200_000_000L),
                product("vip_month", "subs", 9_900_000_000L)));
        CynoVioSdk.setUserId("user-1");
        CynoVioIap.addListener(listener);
    }

    @After
    public void tearDown() throws Exception {
        CynoVioIap.removeListener(listener);
        BillingClient.resetTestState();
        UrlConfig.setUrl(null);
        server.close();
    }

    private static ProductDetails product(String id, String type, long micros) throws Exception {
        String price = "{\"priceAmountMicros\":" + micros + ",\"priceCurrencyCode\":\"KRW\",\"formattedPrice\":\"₩" + micros / 1_000_000 + "\"}";
        String offer = type.equals("subs")
                ? "\"subscriptionOfferDetails\":[{\"basePlanId\":\"monthly\",\"offerIdToken\":\"token-" + id + "\",\"pricingPhases\":[" 
                        + price.replace("}", ",\"billingPeriod\":\"P1M\",\"recurrenceMode\":1}") + "]}]"
                : "\"oneTimePurchaseOfferDetails\":" + price;
        return new ProductDetails("{\"productId\":\"" + id + "\",\"type\":\"" + type + "\",\"title\":\"" + id + "\",\"name\":\"" + id + "\",\"description\":\"\"," + offer + "}");
    }

    private void initialize() throws InterruptedException {
        CynoVioIap.initialize(CynoVioIapConfiguration.builder(activity).appKey(APP_KEY).storeCode("GG").build());
    }

    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        GamebaseTestHost.waitUntil(() -> ref.get() != null);
        assertNotNull("no answer", ref.get());
        return ref.get();
    }

    @Test
    public void queryProductsMergesServerListWithStoreDetails() throws Exception {
        initialize();
        AtomicReference<Object[]> answer = new AtomicReference<>();
        CynoVioIap.queryProductDetails(activity, (result, products, invalid) -> answer.set(new Object[]{result, products, invalid}));
        Object[] a = await(answer);
        assertTrue(((IapResult) a[0]).toString(), ((IapResult) a[0]).isSuccess());
        List<IapProductDetails> products = (List<IapProductDetails>) a[1];
        assertEquals(2, products.size());
        assertEquals("gem_100", products.get(0).getProductId());
        assertEquals(1_200_000_000L, products.get(0).getPriceAmountMicros());
        assertEquals(1, ((List<?>) a[2]).size());
    }

    /** Starts a purchase flow of {@code productId} and waits for its outcome on the listener. */
    private IapResultException purchase(String productId) throws InterruptedException {
        updates.clear();
        CynoVioIap.updatePurchases(activity, IapPurchaseFlowParams.newBuilder().setProductId(productId).setDeveloperPayload("p1").build());
        GamebaseTestHost.waitUntil(() -> !updates.isEmpty());
        assertEquals(1, updates.size());
        return updates.get(0);
    }

    private List<IapPurchase> consumablePurchases() throws InterruptedException {
        AtomicReference<List<IapPurchase>> consumable = new AtomicReference<>();
        CynoVioIap.purchaseSubscriptionItem(activity, IapQueryPurchasesParams.newBuilder().build(),
                (result, purchases) -> consumable.set(purchases != null ? purchases : List.of()));
        return await(consumable);
    }

    @Test
    public void purchaseIsReservedPaidVerifiedAndLeftToConsume() throws Exception {
        initialize();
        BillingClient.setTestPurchase("gem_100");
        IapResultException done = purchase("gem_100");
        assertTrue(done.toString(), done.isSuccess());
        assertEquals("gem_100", done.getPurchase().getProductId());
        assertEquals("p1", done.getPurchase().getDeveloperPayload());

        List<IapPurchase> consumable = consumablePurchases();
        assertEquals(1, consumable.size());
        assertEquals(done.getPurchase().getPaymentSequence(), consumable.get(0).getPaymentSequence());
    }

    @Test
    public void subscriptionShowsAsActivatedPurchaseAndStatus() throws Exception {
        initialize();
        BillingClient.setTestPurchase("vip_month");
        assertTrue(purchase("vip_month").isSuccess());

        AtomicReference<List<IapPurchase>> activated = new AtomicReference<>();
        CynoVioIap.purchaseItem(activity, IapQueryPurchasesParams.newBuilder().build(), (result, purchases) -> activated.set(purchases));
        assertEquals("vip_month", await(activated).get(0).getProductId());

        AtomicReference<List<SubscriptionStatus>> statuses = new AtomicReference<>();
        CynoVioIap.querySubscriptionStatuses(activity, true, (result, list) -> statuses.set(list));
        assertEquals(1, await(statuses).size());
        assertEquals(SubscriptionStatus.SubscriptionStatusCode.ACTIVE, statuses.get().get(0).getStatusCode());
        assertTrue(consumablePurchases().isEmpty());
    }

    @Test
    public void unverifiedPurchaseFailsAndIsReprocessedLater() throws Exception {
        app.licensePublicKey(null);
        initialize();
        BillingClient.setTestPurchase("gem_100");
        assertEquals(IapResult.PURCHASE_VERIFICATION_FAILED, purchase("gem_100").getCode());
        assertTrue(consumablePurchases().isEmpty());

        app.licensePublicKey(BillingClient.getTestLicensePublicKey());
        // the consumable query reprocesses the store's unfinished purchases first
        List<IapPurchase> consumable = consumablePurchases();
        assertEquals(1, consumable.size());
        assertEquals("gem_100", consumable.get(0).getProductId());
    }

    @Test
    public void userWhoDoesNotPayCancels() throws Exception {
        initialize();
        assertEquals(IapResult.USER_CANCELED, purchase("gem_100").getCode());
        assertTrue(consumablePurchases().isEmpty());
    }

    @Test
    public void storeUnavailableFailsTheQuery() throws Exception {
        BillingClient.setTestBillingAvailable(false);
        initialize();
        AtomicReference<IapResult> answer = new AtomicReference<>();
        CynoVioIap.queryProductDetails(activity, (result, products, invalid) -> answer.set(result));
        // Play's BILLING_UNAVAILABLE (3) comes through as it is
        assertEquals(3, await(answer).getCode());
    }

    @Test
    public void serverFailuresComeBackMapped() throws Exception {
        initialize();
        AtomicReference<IapResult> answer = new AtomicReference<>();
        app.inUse(false);
        CynoVioIap.queryProductDetails(activity, (result, products, invalid) -> answer.set(result));
        assertEquals(IapResult.APP_NOT_ACTIVE, await(answer).getCode());

        answer.set(null);
        server.close();
        CynoVioIap.queryProductDetails(activity, (result, products, invalid) -> answer.set(result));
        assertEquals(IapResult.NETWORK_ERROR, await(answer).getCode());
    }
}
