package com.pridalio.android.gamebase.purchase.toastiap.module

import com.cynovio.android.iap.p_2
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * Receives at most one receipt per call; the receipt may be null.
 */
interface ReceiptResultListener {
    fun onReceiptResult(storeCode: String, iapResult: p_2, receipt: PurchasableReceipt?)
}
