package app.purchase.callbacks;

import com.pridalio.android.gamebase.base.GamebaseException;

import org.json.JSONObject;

/**
 * Callback for initializing Purchase.
 */

public interface PurchaseInitCallback extends GamebaseCallback2 {

    /**
     * Data received when Purchase is initialized.
     *
     * @param purchaseInitSettings Settings used for Purchase initialization
     * @param gbException          Error of the result, if any.
     */
    void onPurchaseInit(String iapAppKey, JSONObject purchaseInitSettings, GamebaseException gbException);

}
