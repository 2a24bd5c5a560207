/*
 * Single-method callback that onStoreResults feeds with each batch of wrapped purchase updates.
 */
package com.pridalio.android.gamebase.purchase.toastiap.module

import com.pridalio.android.gamebase.purchase.toastiap.model.PurchaseException

fun interface PurchaseUpdateListener {

    fun onPurchaseUpdate(storeCode: String, exceptions: List<PurchaseException>)
}
