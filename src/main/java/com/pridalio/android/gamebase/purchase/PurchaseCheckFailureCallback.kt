package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * 상품 구매 정보 Check Failure 콜백 클래스
 */
class PurchaseCheckFailureCallback(
            private val callback: GamebaseDataCallback<PurchasableReceipt>,
            private val checkException: GamebaseException)
        : () -> Unit {

    override fun invoke() {
        notifyPurchaseCheckFailure()
    }

    /**
     * 결제 정보를 구하는데 실패하였음을 사용자에게 알려줌
     */
    private fun notifyPurchaseCheckFailure() {
        // The receipt is always null here; only the check exception reaches the caller, so no
        // purchase data is reported.
        callback.onCallback(null, checkException)
    }
}
