/*
 * Defers delivery of a receipt lookup result: the receipt and exception captured at construction
 * are handed to the data callback unchanged when this function is invoked.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * 상품 구매 영수증 콜백 클래스
 */
class PurchaseReceiptCallback(
            private val callback: GamebaseDataCallback<PurchasableReceipt>,
            private val receipt: PurchasableReceipt?,
            private val exception: GamebaseException?)
        : () -> Unit {
    override fun invoke() {
        notifyPurchaseReceipt()
    }

    /**
     * 영수증 결과를 사용자에게 알려줌
     */
    private fun notifyPurchaseReceipt() {
        // Unlike the fixed-failure callbacks, either argument may be null, and nothing checks that
        // exactly one is set.
        callback.onCallback(receipt, exception)
    }
}
