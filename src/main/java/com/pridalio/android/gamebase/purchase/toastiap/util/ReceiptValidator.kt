package com.pridalio.android.gamebase.purchase.toastiap.util

import androidx.annotation.VisibleForTesting

import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * Returns true if the receipt has a payment sequence, a purchase token and a positive price.
 */
@VisibleForTesting
fun isValidReceipt(receipt: PurchasableReceipt?): Boolean {
    // A null receipt returns false; a free item with price 0 is rejected.
    return receipt != null &&
        !receipt.paymentSeq.isNullOrEmpty() &&
        !receipt.purchaseToken.isNullOrEmpty() &&
        receipt.price > 0
}
