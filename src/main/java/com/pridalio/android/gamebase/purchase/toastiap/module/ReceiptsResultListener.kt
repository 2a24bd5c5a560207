package com.pridalio.android.gamebase.purchase.toastiap.module

import com.cynovio.android.iap.p_2
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * receipts is null on failure or when the request is rejected early.
 */
interface ReceiptsResultListener {
    fun onReceiptsResult(storeCode: String, iapResult: p_2, receipts: List<PurchasableReceipt>?)
}
