/*
 * When invoked with a cached list of purchasable items, fills in the receipt's gamebaseProductId
 * if exactly one item shares its marketItemId. It then broadcasts a purchaseUpdated event to all
 * registered handlers. The receipt is changed in place, so later readers of the same object see
 * the copied id.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage

internal class PurchaseUpdatedListener(
    private val receipt: PurchasableReceipt,
) : (List<PurchasableItem>) -> Unit {

    override fun invoke(itemList: List<PurchasableItem>) {
        notifyPurchaseUpdated(itemList)
    }

    fun notifyPurchaseUpdated(itemList: List<PurchasableItem>) {
        val matchedItems = itemList.filter { item -> item.marketItemId == receipt.marketItemId }
        // Zero matches or several matches leave gamebaseProductId unchanged and only log a
        // warning.
        when (matchedItems.size) {
            0 -> {
                Logger.w(
                    "GamebasePurchase",
                    "No matched item(0) for gamebaseProductId: ${receipt.marketItemId} in cached item list."
                )
            }
            1 -> {
                // Exactly one cached item matches: copy its gamebaseProductId to the receipt.
                receipt.gamebaseProductId = matchedItems[0].gamebaseProductId
            }
            else -> {
                Logger.w(
                    "GamebasePurchase",
                    "Multiple matched items(${matchedItems.size}) for gamebaseProductId:" +
                        " ${receipt.marketItemId} in cached item list."
                )
            }
        }
        // The event is sent whatever the match count, and a null JSON string is replaced by an
        // empty object.
        GamebaseEventHandlerManager.notifyAllHandlers(
            GamebaseEventMessage("purchaseUpdated", receipt.toJsonString() ?: "{}")
        )
    }
}
