package com.pridalio.android.gamebase.purchase.toastiap.model

import com.cynovio.android.iap.p_2
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

internal class PurchaseException : p_2 {
    val receipt: PurchasableReceipt?

    constructor(code: Int, message: String, cause: Throwable?, receipt: PurchasableReceipt?) : super(code, message, cause) {
        this.receipt = receipt
    }

    /**
     * Copies code, message and cause from result and attaches the receipt, which may be null.
     */
    constructor(result: p_2, receipt: PurchasableReceipt?) : this(result.b(), result.message, result.cause, receipt)
}
