/*
 * Adapts a three-argument product-details callback into a coroutine resume. It merges the valid
 * and invalid product lists according to the requested item type and passes the error through
 * unchanged.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import kotlin.Pair
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class MergeProductDetailsContinuation(
    private val requestType: GamebasePurchase.RequestItemType,
    private val continuation: Continuation<Pair<List<PurchasableItem>?, GamebaseException?>>
) : Function3<List<PurchasableItem>?, List<PurchasableItem>?, GamebaseException?, Unit> {
    override fun invoke(products: List<PurchasableItem>?, invalidProducts: List<PurchasableItem>?, e: GamebaseException?) {
        // For example, ONLY_VALID with null products gives an empty list, and ALL with 2 products
        // and 1 invalid gives 3, with the valid ones first.
        val mergedProducts = when (requestType) {
            GamebasePurchase.RequestItemType.ONLY_VALID -> products
            GamebasePurchase.RequestItemType.ALL -> products.orEmpty().plus(invalidProducts.orEmpty())
        }.orEmpty()
        continuation.resume(mergedProducts.toList() to e)
    }
}
