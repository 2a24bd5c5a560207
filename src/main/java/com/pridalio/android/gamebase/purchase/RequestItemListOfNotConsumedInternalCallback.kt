/*
 * Resumes a suspended coroutine with the data and exception received by this two-argument
 * function, packed into a Pair. A second invocation would resume the same continuation again,
 * which throws, so it is meant to be called once.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class RequestItemListOfNotConsumedInternalCallback(
    private val continuation: Continuation<Pair<List<PurchasableReceipt>?, GamebaseException?>>,
) : (List<PurchasableReceipt>?, GamebaseException?) -> Unit {

    override fun invoke(data: List<PurchasableReceipt>?, exception: GamebaseException?) {
        resumeWithResult(data, exception)
    }

    fun resumeWithResult(data: List<PurchasableReceipt>?, exception: GamebaseException?) {
        continuation.resume(Pair(data, exception))
    }
}
