/*
 * Captures a callback with a completed list and exception, then hands both to it when invoked with
 * no arguments. The call can therefore be queued and run later as a plain function.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

internal class RequestItemListOfNotConsumedCallback(
    private val callback: GamebaseDataCallback<List<PurchasableReceipt>>,
    private val data: List<PurchasableReceipt>?,
    private val exception: GamebaseException?,
) : () -> Unit {

    override fun invoke() {
        deliverCallback()
    }

    fun deliverCallback() {
        callback.onCallback(data, exception)
    }
}
