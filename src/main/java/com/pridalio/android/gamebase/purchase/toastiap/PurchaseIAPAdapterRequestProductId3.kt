/*
 * Resolves the store product id for one itemSeq from a product-details lookup and forwards it, or
 * an error, as a (productId, exception) pair. This is the same shape that
 * PurchaseIAPAdapterPurchase2 accepts. It searches valid products first and falls back to the
 * invalid list only to pick the error message. A lookup failure is passed through as it is.
 */
package com.pridalio.android.gamebase.purchase.toastiap

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.PurchasableItem

/**
 * 가져온 상품 상세 정보에 상품 주문에 필요한 productId가 포함되어 있는지 확인
 */
internal class PurchaseIAPAdapterRequestProductId3(
    private val callback: (String?, GamebaseException?) -> Unit,
    private val itemSeq: Long
) : (List<PurchasableItem>?, List<PurchasableItem>?, GamebaseException?) -> Unit {
    override fun invoke(
        productDetails: List<PurchasableItem>?,
        invalidProductDetails: List<PurchasableItem>?,
        gbException: GamebaseException?
    ) {
        if (gbException == null) {
            // Find available productId
            val productId = productDetails?.firstOrNull {
                // Only the first product with this itemSeq counts, and any later duplicates are
                // ignored.
                it.itemSeq == itemSeq
            }?.marketItemId

            // An empty marketItemId counts as missing. For example, itemSeq 5 with id "" in the
            // valid list falls through to the invalid-list check.
            if (!productId.isNullOrEmpty()) {
                callback(productId, null)
            } else {
                val invalidProductId = invalidProductDetails?.firstOrNull {
                    it.itemSeq == itemSeq
                }?.marketItemId
                // Both failure branches use error code 3. Only the appended message tells them
                // apart: one names the invalid market id, the other names the itemSeq.
                if (!invalidProductId.isNullOrEmpty()) {
                    val message = "PurchaseIAPAdapter.requestProductId() failed invalidProduct : $invalidProductId"
                    Logger.e("PurchaseIAPAdapter", message)
                    callback(
                        null,
                        GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter",
                            3,
                            message
                        )
                    )
                } else {
                    // This branch is reached when itemSeq matches nothing with a non-empty id in
                    // either list. It is also reached when both lists are null.
                    val message = "PurchaseIAPAdapter.requestProductId() failed productId is not exist : $itemSeq"
                    Logger.e("PurchaseIAPAdapter", message)
                    callback(
                        null,
                        GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter",
                            3,
                            message
                        )
                    )
                }
            }
        } else {
            Logger.e("PurchaseIAPAdapter", "PurchaseIAPAdapter.requestProductId() failed requestProductDetails : $gbException")
            // The lookup's own exception reaches the callback unchanged, and no product id is
            // given.
            callback(null, gbException)
        }
    }
}
