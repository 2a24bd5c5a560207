package com.pridalio.android.gamebase.base.purchase

import android.app.Activity
import com.pridalio.android.gamebase.base.GamebaseException
import org.json.JSONObject

/**
 * The purchase adapter as GamebasePurchase uses it: store requests with results through callbacks.
 * Made by [PurchaseProvider.newPurchasable].
 */
interface GamebasePurchasable {
    fun init(configuration: GamebaseToastIapConfiguration): GamebaseException?

    fun purchase(
        activity: Activity,
        storeCode: String,
        itemSeq: Long,
        gamebasePayload: JSONObject?,
        callback: (PurchasableReceipt?, GamebaseException?) -> Unit,
    )

    fun purchase(
        activity: Activity,
        storeCode: String,
        marketItemId: String,
        gamebaseProductId: String,
        gamebasePayload: JSONObject?,
        developerPayload: String?,
        callback: (PurchasableReceipt?, GamebaseException?) -> Unit,
    )

    fun requestActivatedPurchases(
        activity: Activity,
        storeCode: String,
        configuration: PurchasableConfiguration,
        callback: (List<PurchasableReceipt>?, GamebaseException?) -> Unit,
    )

    fun requestConsumablePurchases(
        activity: Activity?,
        storeCode: String,
        configuration: PurchasableConfiguration,
        callback: (List<PurchasableReceipt>?, GamebaseException?) -> Unit,
    )

    fun requestProductDetails(
        activity: Activity,
        storeCode: String,
        callback: (List<PurchasableItem>?, List<PurchasableItem>?, GamebaseException?) -> Unit,
    )

    fun requestSubscriptionsStatus(
        activity: Activity,
        storeCode: String,
        configuration: PurchasableConfiguration,
        callback: (List<PurchasableSubscriptionStatus>?, GamebaseException?) -> Unit,
    )
}
