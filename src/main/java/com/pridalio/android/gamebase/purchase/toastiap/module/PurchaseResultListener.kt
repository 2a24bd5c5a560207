/*
 * Callback that receives one PurchaseException together with the code of its store.
 */
package com.pridalio.android.gamebase.purchase.toastiap.module

import com.pridalio.android.gamebase.purchase.toastiap.model.PurchaseException

interface PurchaseResultListener {
    fun onPurchaseResult(storeCode: String, purchaseException: PurchaseException)
}
