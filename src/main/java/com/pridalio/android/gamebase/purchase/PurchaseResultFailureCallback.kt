package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.util.Outcome

/**
 * 상품 구매 결과 Failure 콜백 클래스
 */
class PurchaseResultFailureCallback(
            private val callback: GamebaseDataCallback<PurchasableReceipt>,
            private val result: Outcome<GamebaseException, GamebasePurchase.GamebaseProduct>)
        : () -> Unit {

    override fun invoke() {
        notifyPurchaseResultFailure()
    }

    /**
     * 결제 결과를 구하는데 실패하였음을 사용자에게 알려줌
     */
    private fun notifyPurchaseResultFailure() {
        // The result must be a Outcome.Fail; any other variant makes this cast throw
        // ClassCastException and the callback is never invoked.
        callback.onCallback(null, (result as Outcome.Fail<GamebaseException>).value)
    }

}
