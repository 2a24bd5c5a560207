/*
 * Single-method callback for one optional receipt, paired with the store code and IapResult behind
 * it.
 */
package com.pridalio.android.gamebase.purchase.toastiap.module

import com.cynovio.android.iap.IapResult
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

fun interface ReceiptResultListener {
    fun onReceiptResult(storeCode: String, iapResult: IapResult, receipt: PurchasableReceipt?)
}
