/*
 * Receives receipt lists from GbIapModuleImpl queries; the list is null when the result failed or
 * carried nothing.
 */
package com.pridalio.android.gamebase.purchase.toastiap.module

import com.cynovio.android.iap.IapResult
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

interface ReceiptsResultListener {
    fun onReceiptsResult(storeCode: String, iapResult: IapResult, receipts: List<PurchasableReceipt>?)
}
