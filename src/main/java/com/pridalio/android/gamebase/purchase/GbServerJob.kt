/*
 * Suspending helper that requests the GbServer item list over the given web socket.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.base.GamebaseException

suspend fun gbServerJob(
        purchase: GamebasePurchase,
        webSocket: GamebaseWebSocket?,
        requestItemType: GamebasePurchase.RequestItemType
): Pair<List<GamebasePurchase.GamebaseProduct>?, GamebaseException?> {
    // A null webSocket throws NullPointerException before any request is made.
    return GamebasePurchase.requestGbServerItemList(purchase, webSocket!!, requestItemType)
}
