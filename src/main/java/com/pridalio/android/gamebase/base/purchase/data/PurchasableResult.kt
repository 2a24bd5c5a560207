/*
 * Holds the outcome of a purchase call: a code, a message, an optional cause and an optional
 * receipt.
 */
package com.pridalio.android.gamebase.base.purchase.data

import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

internal data class PurchasableResult(
    val code: Int,
    val message: String,
    val cause: Throwable?,
    val receipt: PurchasableReceipt?
) : ValueObject() {

    /**
     * Only code 0 counts as success; any other value, including a negative one, is a failure.
     */
    val isSuccess: Boolean
        get() = code == 0

    val isFailure: Boolean
        get() = !isSuccess
}
