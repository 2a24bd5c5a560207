/*
 * Sends a completePurchase presence call whose payload adds the payment sequence and, when given,
 * the user's metadata map to the base presence fields.
 */
package app.analytics.request

import com.pridalio.android.gamebase.analytics.data.GameUserData

internal class PurchaseCompleteRequest(
    paymentSeq: String,
    gameUserData: GameUserData?,
    baseInfo: BaseInfo
) : PresenceRequest("completePurchase", baseInfo) {
    companion object {
        private const val KEY_USER_META_DATA = "userMetaData"
        private const val KEY_PAY_SEQ = "paySeq"
    }

    init {
        gameUserData?.let { putPayload(KEY_USER_META_DATA, it.toMap()) }
        putPayload(KEY_PAY_SEQ, paymentSeq)
    }
}
