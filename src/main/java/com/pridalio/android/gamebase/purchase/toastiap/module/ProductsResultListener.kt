/*
 * Callback for a product query: store code, IapResult and two item lists, which GbIapModuleImpl
 * sends as null when the result failed.
 */
package com.pridalio.android.gamebase.purchase.toastiap.module

import com.cynovio.android.iap.IapResult
import com.pridalio.android.gamebase.base.purchase.PurchasableItem

interface ProductsResultListener {
    fun onItemsResult(storeCode: String, iapResult: IapResult, purchasableItemList: List<PurchasableItem>?,
                      storeItemList: List<PurchasableItem>?)
}
