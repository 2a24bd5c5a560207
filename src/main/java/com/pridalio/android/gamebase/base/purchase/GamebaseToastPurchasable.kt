/*
 * Declares the contract a Toast IAP purchase adapter must implement: setup from a
 * GamebaseToastIapConfiguration, purchase by item sequence or by market item ID, and queries for
 * activated purchases, consumable purchases, product details and subscription status. init reports
 * failure through its return value, while every other operation delivers a nullable result and a
 * nullable GamebaseException to its callback.
 */
package com.pridalio.android.gamebase.base.purchase

import android.app.Activity
import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.GamebaseException
import org.json.JSONObject

@Keep
public interface GamebaseToastPurchasable {
    public fun init(gbIapConfiguration: GamebaseToastIapConfiguration): GamebaseException?

    public fun purchase(
        activity: Activity,
        storeCode: String,
        itemSeq: Long,
        gamebasePayload: JSONObject,
        callback: (PurchasableReceipt?, GamebaseException?) -> Unit,
    )

    /**
     * Purchases by store-side item ID and product ID; unlike the itemSeq overload, it also takes
     * an optional developer payload.
     */
    public fun purchase(
        activity: Activity,
        storeCode: String,
        marketItemId: String,
        gamebaseProductId: String,
        gamebasePayload: JSONObject,
        developerPayload: String?,
        callback: (PurchasableReceipt?, GamebaseException?) -> Unit,
    )

    public fun requestActivatedPurchases(
        activity: Activity,
        storeCode: String,
        purchasableConfiguration: PurchasableConfiguration,
        callback: (List<PurchasableReceipt>?, GamebaseException?) -> Unit,
    )

    /**
     * This is the only query whose activity is nullable, so implementations must handle a call
     * without an Activity.
     */
    public fun requestConsumablePurchases(
        activity: Activity?,
        storeCode: String,
        purchasableConfiguration: PurchasableConfiguration,
        callback: (List<PurchasableReceipt>?, GamebaseException?) -> Unit,
    )

    public fun requestProductDetails(
        activity: Activity,
        storeCode: String,
        callback: (List<PurchasableItem>?, List<PurchasableItem>?, GamebaseException?) -> Unit,
    )

    public fun requestSubscriptionsStatus(
        activity: Activity,
        storeCode: String,
        purchasableConfiguration: PurchasableConfiguration,
        callback: (List<PurchasableSubscriptionStatus>?, GamebaseException?) -> Unit,
    )
}
