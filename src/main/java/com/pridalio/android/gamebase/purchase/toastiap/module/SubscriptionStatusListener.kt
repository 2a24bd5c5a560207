package com.pridalio.android.gamebase.purchase.toastiap.module

import com.cynovio.android.iap.p_2
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus

/**
 * subscriptionStatuses is null on failure and for stores other than GG.
 */
interface SubscriptionStatusListener {
    fun onSubscriptionStatusResult(storeCode: String, iapResult: p_2, subscriptionStatuses: List<PurchasableSubscriptionStatus>?)
}
