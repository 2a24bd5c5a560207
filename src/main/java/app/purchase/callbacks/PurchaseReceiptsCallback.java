package app.purchase.callbacks;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;

import java.util.List;

/**
 * Callback for receiving PurchasableReceipt.
 */
public interface PurchaseReceiptsCallback extends GamebaseCallback2 {
    /**
     * The callback that delivers the list of receipts.
     *
     * @param receipts    Receipt information for purchase processing.
     * @param gbException Error of the result, if any.
     */
    void onReceiptsReceived(String iapAppKey, PurchasableReceipt receipt, List<? extends PurchasableReceipt> receipts, GamebaseException gbException);
}
