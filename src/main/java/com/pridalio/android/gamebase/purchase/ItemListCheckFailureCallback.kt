/*
 * Wraps a failed item-list check as a no-argument function that can run later; invoking it passes
 * the stored exception to the data callback with a null list.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableItem

/**
 * 상품목록 Check Failure 콜백 클래스
 */
class ItemListCheckFailureCallback(
            private val callback: GamebaseDataCallback<List<PurchasableItem>>,
            private val checkException: GamebaseException
) : () -> Unit {

    /**
     * It can be invoked more than once, and each call repeats the same report.
     */
    override fun invoke() {
        notifyCheckFailure()
    }

    /**
     * 상품 목록을 구하는데 실패하였음을 사용자에게 알려줌
     */
    private fun notifyCheckFailure() {
        callback.onCallback(null, checkException)
    }

}
