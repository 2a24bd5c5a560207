package com.pridalio.android.gamebase.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.billingclient.api.BillingClient;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseTestHost;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.stubs.iap.IapServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A REAL app (no "sandbox" in its app id): no IAP URL is forced, the client reaches its own host. */
@RunWith(RobolectricTestRunner.class)
public class GamebasePurchaseRealAppTest {
    private GamebaseTestHost host;
    private IapServer iap;

    @After
    public void tearDown() throws Exception {
        BillingClient.resetTestState();
        iap.close();
        host.close();
    }

    @Test
    public void realAppListsBuysAndKeepsItsItemLeftToConsume() throws Exception {
        host = new GamebaseTestHost();
        iap = new IapServer().start();
        GamebasePurchaseTest.setUpShop(host, iap, "shop");
        host.initialize("shop");
        GamebaseTestHost.Result<AuthToken> login = GamebaseTestHost.call(cb -> Gamebase.login(host.activity, "guest", cb));
        assertNull(login.exception);

        GamebaseTestHost.Result<List<PurchasableItem>> items = GamebaseTestHost.call(cb -> Gamebase.Purchase.requestItemListPurchasable(host.activity, cb));
        assertNull(String.valueOf(items.exception), items.exception);
        assertEquals(2, items.data.size());

        BillingClient.setTestPurchase("gem_100");
        GamebaseTestHost.Result<PurchasableReceipt> receipt = GamebaseTestHost.call(cb -> Gamebase.Purchase.requestPurchase(host.activity, "gems", cb));
        assertNull(String.valueOf(receipt.exception), receipt.exception);

        GamebaseTestHost.Result<List<PurchasableReceipt>> notConsumed = GamebaseTestHost.call(cb ->
                Gamebase.Purchase.requestItemListOfNotConsumed(host.activity, PurchasableConfiguration.newBuilder().build(), cb));
        assertNull(notConsumed.exception);
        assertEquals(receipt.data.paymentSeq, notConsumed.data.get(0).paymentSeq);
    }
}
