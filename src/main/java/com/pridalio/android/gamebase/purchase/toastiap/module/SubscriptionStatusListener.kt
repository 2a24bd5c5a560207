/*
 * Receives converted subscription statuses for a store; GbIapModuleImpl passes null statuses for
 * unsupported stores and for failed queries.
 */
package com.pridalio.android.gamebase.purchase.toastiap.module

import com.cynovio.android.iap.IapResult
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus

interface SubscriptionStatusListener {
    fun onSubscriptionStatusResult(storeCode: String, iapResult: IapResult, subscriptionStatuses: List<PurchasableSubscriptionStatus>?)
}
