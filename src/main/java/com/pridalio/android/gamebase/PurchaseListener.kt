/*
 * Callback for a purchase result: key, type, optional sequence, message, extra, receipt, code and
 * exception.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

interface PurchaseListener : CommunityListener {
    fun onPurchaseResult(key: String, type: String, seq: Long?, message: String?, extra: String?, purchasableReceipt: PurchasableReceipt?, code: Int?, gamebaseException: GamebaseException?)
}
