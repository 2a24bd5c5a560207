/*
 * Holds a failure from the external purchase SDK item request and, when invoked as a no-argument
 * function, passes it to the caller's data callback in place of a list.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableItem

/**
 * 상품목록 External Purchase SDK Failure 콜백 클래스
 */
class ItemListExternalPurchaseSdkFailureCallback(
            private val callback: GamebaseDataCallback<List<PurchasableItem>>,
            private val externalPurchaseSdkException: GamebaseException
) : () -> Unit {

    override fun invoke() {
        notifyExternalPurchaseSdkFailure()
    }

    /**
     * 상품 목록을 구하는데 실패하였음을 사용자에게 알려줌
     */
    private fun notifyExternalPurchaseSdkFailure() {
        // The list argument is always null, so the exception is the receiver's only clue to why
        // the SDK request failed.
        callback.onCallback(null, externalPurchaseSdkException)
    }

}
