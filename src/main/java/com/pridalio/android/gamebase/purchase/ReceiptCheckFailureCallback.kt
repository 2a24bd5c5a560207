/*
 * Wraps a failed receipt check as a no-argument function; invoking it reports the captured
 * exception to the receipt data callback in place of a receipt.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * 상품 구매 영수증 Check Failure 콜백 클래스
 */
class ReceiptCheckFailureCallback(
            private val callback: GamebaseDataCallback<PurchasableReceipt>,
            private val checkException: GamebaseException)
        : () -> Unit {

    override fun invoke() {
        notifyPurchaseCheckFailure()
    }

    /**
     * 영수증를 구하는데 실패하였음을 사용자에게 알려줌
     */
    private fun notifyPurchaseCheckFailure() {
        // The receipt argument is always null, and the same exception is sent each time this
        // function is invoked.
        callback.onCallback(null, checkException)
    }
}
