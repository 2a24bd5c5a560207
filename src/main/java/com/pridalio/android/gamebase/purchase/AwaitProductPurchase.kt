/*
 * Turns the callback-based product purchase on a GamebasePurchasable into a suspending call,
 * returning the receipt and the error together as one pair so coroutine code can await a single
 * purchase result.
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

internal suspend inline fun GamebasePurchasable.awaitProductPurchase(
    activity: Activity,
    storeCode: String,
    product: GamebasePurchase.GamebaseProduct,
    gamebasePayload: JSONObject?,
    developerPayload: String
): Pair<PurchasableReceipt?, GamebaseException?> {
    // The purchase callback has to fire exactly once, since resuming a suspendCoroutine
    // continuation twice throws IllegalStateException.
    return suspendCoroutine { continuation ->
        purchase(activity, storeCode, product, gamebasePayload, developerPayload) { receipt, error ->
            continuation.resume(receipt to error)
        }
    }
}
