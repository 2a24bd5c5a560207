/*
 * Wraps a server-side item-list failure as a no-argument function; invoking it delivers the
 * captured exception to the data callback with a null list.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableItem

/**
 * 상품목록 Server Failure 콜백 클래스
 */
class ItemListServerFailureCallback(
    private val callback: GamebaseDataCallback<List<PurchasableItem>>,
    private val gbServerException: GamebaseException)
    : () -> Unit {

    override fun invoke() {
        notifyServerFailure()
    }

    /**
     * 상품 목록을 구하는데 실패하였음을 사용자에게 알려줌
     */
    private fun notifyServerFailure() {
        // The same exception instance is sent on every invocation.
        callback.onCallback(null, gbServerException)
    }
}
