/*
 * Defers a successful item-list result: the products captured at construction reach the data
 * callback whenever this no-argument function is invoked.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.purchase.PurchasableItem

/**
 * 상품목록 Success 콜백 클래스
 */
class ItemListSuccessCallback(
            private val callback: GamebaseDataCallback<List<PurchasableItem>>,
            private val resultProducts: List<PurchasableItem>)
        : () -> Unit {

    override fun invoke() {
        notifyItemListSuccess()
    }

    /**
     * 성공적으로 상품 목록을 구했음을 사용자에게 알려줌
     */
    private fun notifyItemListSuccess() {
        // The exception is always null, which is how the receiver tells success apart, and the
        // list may be empty.
        callback.onCallback(resultProducts, null)
    }

}
