/*
 * Suspends until the item-sequence purchase on a GamebasePurchasable reports back, then returns
 * its receipt and error as one pair. Neither value is checked here, so the caller decides which
 * outcome applies.
 */
package com.pridalio.android.gamebase.purchase

import android.app.Activity
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.GamebasePurchasable
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import kotlin.Pair
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject

internal suspend inline fun GamebasePurchasable.awaitPurchase(
    activity: Activity,
    storeCode: String,
    itemSeq: Long,
    gamebasePayload: JSONObject?
): Pair<PurchasableReceipt?, GamebaseException?> {
    return suspendCoroutine { continuation ->
        purchase(activity, storeCode, itemSeq, gamebasePayload) { receipt, error ->
            continuation.resume(receipt to error)
        }
    }
}
