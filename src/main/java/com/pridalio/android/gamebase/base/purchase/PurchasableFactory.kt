package com.pridalio.android.gamebase.base.purchase

import android.app.Activity
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ReflectionException
import org.json.JSONObject

/**
 * Makes the [GamebasePurchasable] over the Toast IAP adapter, which is loaded by class name.
 */
object PurchasableFactory {
    @JvmStatic
    @Throws(ReflectionException::class)
    fun createPurchasable(configuration: PurchasableConfiguration?): GamebasePurchasable =
        ToastPurchasable(ToastPurchasableLoader.load())
}

/**
 * Hands every request to the Toast IAP adapter; a missing gamebasePayload is sent as an empty
 * JSON object.
 */
internal class ToastPurchasable(private val adapter: GamebaseToastPurchasable) : GamebasePurchasable {
    override fun init(configuration: GamebaseToastIapConfiguration): GamebaseException? =
        adapter.init(configuration)

    override fun purchase(
        activity: Activity,
        storeCode: String,
        itemSeq: Long,
        gamebasePayload: JSONObject?,
        callback: (PurchasableReceipt?, GamebaseException?) -> Unit,
    ) = adapter.purchase(activity, storeCode, itemSeq, gamebasePayload ?: JSONObject(), callback)

    override fun purchase(
        activity: Activity,
        storeCode: String,
        marketItemId: String,
        gamebaseProductId: String,
        gamebasePayload: JSONObject?,
        developerPayload: String?,
        callback: (PurchasableReceipt?, GamebaseException?) -> Unit,
    ) = adapter.purchase(activity, storeCode, marketItemId, gamebaseProductId, gamebasePayload ?: JSONObject(), developerPayload, callback)

    override fun requestActivatedPurchases(
        activity: Activity,
        storeCode: String,
        configuration: PurchasableConfiguration,
        callback: (List<PurchasableReceipt>?, GamebaseException?) -> Unit,
    ) = adapter.requestActivatedPurchases(activity, storeCode, configuration, callback)

    override fun requestConsumablePurchases(
        activity: Activity?,
        storeCode: String,
        configuration: PurchasableConfiguration,
        callback: (List<PurchasableReceipt>?, GamebaseException?) -> Unit,
    ) = adapter.requestConsumablePurchases(activity, storeCode, configuration, callback)

    override fun requestProductDetails(
        activity: Activity,
        storeCode: String,
        callback: (List<PurchasableItem>?, List<PurchasableItem>?, GamebaseException?) -> Unit,
    ) = adapter.requestProductDetails(activity, storeCode, callback)

    override fun requestSubscriptionsStatus(
        activity: Activity,
        storeCode: String,
        configuration: PurchasableConfiguration,
        callback: (List<PurchasableSubscriptionStatus>?, GamebaseException?) -> Unit,
    ) = adapter.requestSubscriptionsStatus(activity, storeCode, configuration, callback)
}
