/*
 * Packs a retry-transaction callback and a fixed exception into a no-argument function, so
 * invoking it later reports that failure with null data.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult

internal class RetryTransactionErrorCallback(
    private val callback: GamebaseDataCallback<PurchasableRetryTransactionResult>,
    private val exception: GamebaseException
) : () -> Unit {
    override fun invoke() = callback.onCallback(null, exception)
}
