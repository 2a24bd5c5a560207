/*
 * Bridges a two-argument subscription-status callback to a coroutine by resuming the stored
 * continuation with the data and the error paired.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus
import kotlin.Pair
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class SubscriptionsStatusContinuation(
    private val continuation: Continuation<Pair<List<PurchasableSubscriptionStatus>?, GamebaseException?>>
) : Function2<List<PurchasableSubscriptionStatus>?, GamebaseException?, Unit> {
    override fun invoke(data: List<PurchasableSubscriptionStatus>?, e: GamebaseException?) {
        // Invoke each instance only once, because a second resume of a suspendCoroutine
        // continuation throws.
        continuation.resume(data to e)
    }
}
