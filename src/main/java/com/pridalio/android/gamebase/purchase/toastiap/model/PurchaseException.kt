/*
 * Carries a store result's code, message and cause together with an optional receipt, so a failed
 * purchase can still report the purchase it concerns. The second constructor copies those three
 * result fields from an existing result.
 */
package com.pridalio.android.gamebase.purchase.toastiap.model

import com.cynovio.android.iap.IapResult
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

class PurchaseException : IapResult {
    val receipt: PurchasableReceipt?

    constructor(code: Int, message: String, cause: Throwable?, receipt: PurchasableReceipt?) : super(code, message, cause) {
        this.receipt = receipt
    }

    constructor(result: IapResult, receipt: PurchasableReceipt?) : this(result.code, result.message, result.cause, receipt)

    /** True when the store result carries a receipt. */
    fun hasReceipt(): Boolean = receipt != null
}
