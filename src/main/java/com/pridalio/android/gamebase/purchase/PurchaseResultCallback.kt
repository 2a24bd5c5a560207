/*
 * Captures a purchase result, meaning an optional receipt and an optional exception, and forwards
 * both unchanged to the data callback when invoked as a no-argument function.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * 상품 구매 결과 콜백 클래스
 */
class PurchaseResultCallback(
            private val callback: GamebaseDataCallback<PurchasableReceipt>,
            private val data: PurchasableReceipt?,
            private val exception: GamebaseException?)
        : () -> Unit {

    override fun invoke() {
        notifyPurchaseResult()
    }

    /**
     * 결과값을 사용자에게 알려줌
     */
    private fun notifyPurchaseResult() {
        // Both values reach the receiver as given, so a null pair or a non-null pair is passed on
        // without any change.
        callback.onCallback(data, exception)
    }

}
