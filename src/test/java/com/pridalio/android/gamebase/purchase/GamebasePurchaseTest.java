package com.pridalio.android.gamebase.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.cynovio.android.CynoVioSdk;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration;
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult;
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus;
import com.pridalio.android.gamebase.GamebaseTestHost;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.stubs.iap.IapServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Gamebase.Purchase against the game platform stand-in, the IAP server stand-in and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GamebasePurchaseTest {
    private static final String APP_ID = "shop-sandbox";
    private static final String IAP_APP_KEY = "iap-shop";
    private GamebaseTestHost host;
    private IapServer iap;
    private IapServer.App iapApp;

    @Before
    public void setUp() throws Exception {
        host = new GamebaseTestHost();
        iap = new IapServer().start();
        iapApp = setUpShop(host, iap, APP_ID);
        host.initialize(APP_ID);
    }

    /** The app's IAP console and store products, its launching, and a process with no user yet. */
    static IapServer.App setUpShop(GamebaseTestHost host, IapServer iap, String appId) throws Exception {
        IapServer.App iapApp = iap.registerApp(IAP_APP_KEY, host.activity.getPackageName())
                .licensePublicKey(BillingClient.getTestLicensePublicKey())
                .product("gem_100", "CONSUMABLE", "100 gems", true)
                .product("vip_month", "AUTO_RENEWABLE", "VIP", true);
        host.server.registerApp(appId).iap(IAP_APP_KEY, iap.getUrl(), "GG", "ONESTORE").purchaseProducts()
                .add("GG", "gems", "gem_100", "CONSUMABLE", "Gems", true)
                .add("GG", "vip", "vip_month", "AUTO_RENEWABLE", "VIP", true)
                .add("GG", "retired", "old_item", "CONSUMABLE", "Old", false)
                .add("ONESTORE", "one-gems", "one_gem_100", "CONSUMABLE", "Gems", true);
        BillingClient.setTestProductDetails(List.of(
                product("gem_100", "inapp", 1_200_000_000L),
                product("vip_month", "subs", 9_900_000_000L)));
        // the com.cynovio user of an earlier run's login is gone, as in a new process
        CynoVioSdk.setUserId(null);
        return iapApp;
    }

    @After
    public void tearDown() throws Exception {
        BillingClient.resetTestState();
        iap.close();
        host.close();
    }

    static ProductDetails product(String id, String type, long micros) throws Exception {
        String price = "{\"priceAmountMicros\":" + micros + ",\"priceCurrencyCode\":\"KRW\",\"formattedPrice\":\"₩" + micros / 1_000_000 + "\"}";
        String offer = type.equals("subs")
                ? "\"subscriptionOfferDetails\":[{\"basePlanId\":\"monthly\",\"offerIdToken\":\"token-" + id + "\",\"pricingPhases\":["
                        + price.replace("}", ",\"billingPeriod\":\"P1M\",\"recurrenceMode\":1}") + "]}]"
                : "\"oneTimePurchaseOfferDetails\":" + price;
        return new ProductDetails("{\"productId\":\"" + id + "\",\"type\":\"" + type + "\",\"title\":\"" + id + "\",\"name\":\"" + id + "\",\"description\":\"\"," + offer + "}");
    }

    private void login() throws InterruptedException {
        GamebaseTestHost.Result<AuthToken> login = GamebaseTestHost.call(callback -> Gamebase.login(host.activity, "guest", callback));
        assertNull(login.exception);
    }

    @Test
    public void itemListPurchasableJoinsConsoleAndStore() throws Exception {
        login();
        GamebaseTestHost.Result<List<PurchasableItem>> items = GamebaseTestHost.call(cb -> Gamebase.Purchase.requestItemListPurchasable(host.activity, cb));
        assertNull(items.exception);
        assertEquals(2, items.data.size());
        assertEquals("gems", items.data.get(0).gamebaseProductId);
    }

    private GamebaseTestHost.Result<PurchasableReceipt> purchase(String gamebaseProductId) throws InterruptedException {
        return GamebaseTestHost.call(cb -> Gamebase.Purchase.requestPurchase(host.activity, gamebaseProductId, cb));
    }

    private static int causeCode(GamebaseException e) {
        return ((GamebaseException) e.getCause()).getCode();
    }

    @Test
    public void purchaseWithPayloadComesBackAsReceiptLeftToConsume() throws Exception {
        login();
        BillingClient.setTestPurchase("gem_100");
        GamebaseTestHost.Result<PurchasableReceipt> receipt = GamebaseTestHost.call(cb -> Gamebase.Purchase.requestPurchase(host.activity, "gems", "payload-1", cb));
        assertNull(String.valueOf(receipt.exception), receipt.exception);
        assertEquals("gem_100", receipt.data.marketItemId);
        assertEquals("gems", receipt.data.gamebaseProductId);
        assertEquals("payload-1", receipt.data.payload);
        assertEquals(Gamebase.getUserID(), receipt.data.userId);

        GamebaseTestHost.Result<List<PurchasableReceipt>> notConsumed = GamebaseTestHost.call(cb ->
                Gamebase.Purchase.requestItemListOfNotConsumed(host.activity, PurchasableConfiguration.newBuilder().build(), cb));
        assertNull(notConsumed.exception);
        assertEquals(1, notConsumed.data.size());
        assertEquals(receipt.data.paymentSeq, notConsumed.data.get(0).paymentSeq);
    }

    @Test
    public void purchaseByItemSeqBuysTheStoreItemOfThatSequence() throws Exception {
        login();
        GamebaseTestHost.Result<List<PurchasableItem>> items = GamebaseTestHost.call(cb -> Gamebase.Purchase.requestItemListPurchasable(host.activity, cb));
        BillingClient.setTestPurchase("gem_100");
        GamebaseTestHost.Result<PurchasableReceipt> receipt = GamebaseTestHost.call(cb ->
                Gamebase.Purchase.requestPurchase(host.activity, items.data.get(0).itemSeq, cb));
        assertNull(String.valueOf(receipt.exception), receipt.exception);
        assertEquals("gem_100", receipt.data.marketItemId);
    }

    @Test
    public void subscriptionIsActivatedWithItsStatus() throws Exception {
        login();
        BillingClient.setTestPurchase("vip_month");
        assertNull(purchase("vip").exception);

        GamebaseTestHost.Result<List<PurchasableReceipt>> activated = GamebaseTestHost.call(cb ->
                Gamebase.Purchase.requestActivatedPurchases(host.activity, PurchasableConfiguration.newBuilder().build(), cb));
        assertNull(activated.exception);
        assertEquals("vip", activated.data.get(0).gamebaseProductId);

        GamebaseTestHost.Result<List<PurchasableSubscriptionStatus>> statuses = GamebaseTestHost.call(cb ->
                Gamebase.Purchase.requestSubscriptionsStatus(host.activity, PurchasableConfiguration.newBuilder().build(), cb));
        assertNull(statuses.exception);
        assertEquals("vip_month", statuses.data.get(0).marketItemId);
        assertEquals(0, statuses.data.get(0).statusCode);
    }

    @Test
    public void retryTransactionReportsItsLists() throws Exception {
        login();
        GamebaseTestHost.Result<PurchasableRetryTransactionResult> retry = GamebaseTestHost.call(cb ->
                Gamebase.Purchase.requestRetryTransaction(host.activity, cb));
        assertNull(retry.exception);
        assertTrue(retry.data.successList.isEmpty());
        assertTrue(retry.data.failList.isEmpty());
    }

    @Test
    public void iapConsoleListFollowsTheStoreCode() throws Exception {
        GamebaseTestHost.Result<List<PurchasableItem>> gg = GamebaseTestHost.call(cb -> Gamebase.Purchase.requestItemListAtIAPConsole(host.activity, cb));
        assertEquals(3, gg.data.size());
        assertEquals("retired", gg.data.get(2).gamebaseProductId);

        // a store that the app's IAP console does not sell in is refused
        Gamebase.Purchase.setStoreCode("GALAXY");
        assertEquals("GG", Gamebase.Purchase.getStoreCode());
        Gamebase.Purchase.setStoreCode("ONESTORE");
        try {
            assertEquals("ONESTORE", Gamebase.Purchase.getStoreCode());
            GamebaseTestHost.Result<List<PurchasableItem>> one = GamebaseTestHost.call(cb -> Gamebase.Purchase.requestItemListAtIAPConsole(host.activity, cb));
            assertEquals("one_gem_100", one.data.get(0).marketItemId);
        } finally {
            Gamebase.Purchase.setStoreCode("GG");
        }
    }

    @Test
    public void unknownOrInactiveItemIsRefusedBeforeTheStore() throws Exception {
        login();
        assertEquals(GamebaseError.PURCHASE_NOT_EXIST_PRODUCT_ID, purchase("no-such-product").exception.getCode());
        assertEquals(GamebaseError.PURCHASE_INACTIVE_PRODUCT_ID, purchase("retired").exception.getCode());
    }

    @Test
    public void storeAndIapFailuresComeBackMapped() throws Exception {
        // no login: the IAP SDK has no user to buy for
        GamebaseException noUser = purchase("gems").exception;
        assertEquals(GamebaseError.PURCHASE_EXTERNAL_LIBRARY_ERROR, noUser.getCode());
        assertEquals(9, causeCode(noUser));

        login();
        assertEquals(GamebaseError.PURCHASE_USER_CANCELED, purchase("gems").exception.getCode());

        iapApp.licensePublicKey(null);
        BillingClient.setTestPurchase("gem_100");
        GamebaseException unverified = purchase("gems").exception;
        assertEquals(GamebaseError.PURCHASE_EXTERNAL_LIBRARY_ERROR, unverified.getCode());
        assertEquals(103, causeCode(unverified));
    }
}
