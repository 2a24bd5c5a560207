package app.purchase.callbacks;

import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;

/**
 * Callback for receiving PurchasableReceipt information for purchase processing
 */

public interface ReceiptCallback extends GamebaseCallback2 {

    /**
     * Delivers a receipt for the given store code.
     */
    void onReceipt(String storeCode, PurchasableReceipt purchasableReceipt);
}
