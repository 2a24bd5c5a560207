/*
 * Captures a subscription-status callback together with its result list and error as a no-argument
 * function, so invoking it delivers the stored values later. Either value may be null.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus

internal class SubscriptionsStatusCallback(
    private val callback: GamebaseDataCallback<List<PurchasableSubscriptionStatus>>,
    private val data: List<PurchasableSubscriptionStatus>?,
    private val exception: GamebaseException?
) : () -> Unit {
    override fun invoke() = callback.onCallback(data, exception)
}
