/*
 * Picks the newest promotion receipt from a consumable-purchase result and hands it to the
 * adapter's purchase-updated listener. On a failed result it only logs a warning. A receipt that
 * fails validation is reported, but it is still delivered.
 */
package com.pridalio.android.gamebase.purchase.toastiap

import com.pridalio.android.gamebase.ExceptionChecker
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.getInternalReport
import com.pridalio.android.gamebase.purchase.toastiap.util.isValidReceipt

internal class PurchaseIAPAdapterPromotionListener(
    private val funcName: String,
    private val adapter: PurchaseIAPAdapter
) : (List<PurchasableReceipt>?, GamebaseException?) -> Unit {
    override fun invoke(receipts: List<PurchasableReceipt>?, gbException: GamebaseException?) {
        // On failure the receipts are ignored entirely, even if some were returned.
        if (ExceptionChecker.isFailure(gbException)) {
            Logger.w(
                "PurchaseIAPAdapter",
                "$funcName() failed by requestConsumablePurchases failed: $gbException"
            )
            return
        }
        // Only the most recent promotion receipt is delivered to the listener.
        receipts?.filter {
            it.purchaseType == "Promo"
        }?.maxByOrNull {
            // If several promo receipts share the largest purchaseTime, maxByOrNull keeps the
            // first one in list order.
            it.purchaseTime
        }?.let {
            // An invalid receipt is reported using the cached context while it is still alive,
            // otherwise through the no-argument report lookup, and delivery still goes ahead.
            if (!isValidReceipt(it)) {
                (adapter.cachedContext.get()?.let { context ->
                    getInternalReport(context)
                } ?: getInternalReport())?.reportPurchaseInvalidReceipt(it)
            }
            Logger.d("PurchaseIAPAdapter", "$funcName() succeeded: $it")
            // If no listener is registered, the receipt is dropped silently after the debug log.
            adapter.userPurchaseUpdatedListener?.invoke(it)
        } ?: Logger.w("PurchaseIAPAdapter", "$funcName() failed: there is no valid promotion receipt")
    }
}
