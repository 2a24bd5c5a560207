package com.pridalio.android.gamebase.purchase.toastiap.module

import com.cynovio.android.iap.p_2
import com.pridalio.android.gamebase.base.purchase.PurchasableItem

/**
 * As called by GbIapModuleImpl, both lists are null when the result failed.
 */
interface ProductsResultListener {
    fun onItemsResult(storeCode: String, iapResult: p_2, purchasableItemList: List<PurchasableItem>?,
                      storeItemList: List<PurchasableItem>?)
}
