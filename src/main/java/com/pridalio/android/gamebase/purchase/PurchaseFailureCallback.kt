/*
 * Wraps a failed purchase as a no-argument function; invoking it gives the data callback a null
 * receipt and the exception supplied at construction.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * 상품 구매 Failure 콜백 클래스
 */
class PurchaseFailureCallback(
        private val callback: GamebaseDataCallback<PurchasableReceipt>,
        private val newException: GamebaseException)
    : () -> Unit {

    override fun invoke() {
        notifyPurchaseFailure()
    }

    /**
     * 결제를 하는데 실패하였음을 사용자에게 알려줌
     */
    private fun notifyPurchaseFailure() {
        // The receipt is always null here, so the receiver must read the exception to learn the
        // cause.
        callback.onCallback(null, newException)
    }

}
