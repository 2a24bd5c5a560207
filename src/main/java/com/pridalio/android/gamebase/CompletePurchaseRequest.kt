/*
 * Builds a completePurchase presence request carrying the payment sequence and, only when game
 * user data is supplied, its map under userMetaData.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.analytics.data.GameUserData

class CompletePurchaseRequest(
    paymentSeq: String,
    gameUserData: GameUserData?,
    baseInfo: AnalyticsRequestBaseInfo
) : PresenceRequest("completePurchase", baseInfo) {
    init {
        gameUserData?.let {
            putParameter("userMetaData", it.toMap())
        }
        putParameter("paySeq", paymentSeq)
    }

    companion object
}
