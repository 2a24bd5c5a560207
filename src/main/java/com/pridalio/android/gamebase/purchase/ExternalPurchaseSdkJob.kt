/*
 * Fetches items from the external purchase SDK for the purchase's current user and returns either
 * the items or an error as a pair.
 */
package com.pridalio.android.gamebase.purchase

import android.app.Activity
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.GamebasePurchasable
import com.pridalio.android.gamebase.base.purchase.PurchasableItem

suspend fun externalPurchaseSdkJob(
        purchase: GamebasePurchase,
        purchasable: GamebasePurchasable?,
        activity: Activity?,
        requestItemType: GamebasePurchase.RequestItemType
): Pair<List<PurchasableItem>?, GamebaseException?> {
    val userId: String? = purchase.getUserId()
    // A null purchasable throws NullPointerException here, while the activity and user ID are
    // passed on even when null.
    return GamebasePurchase.requestExternalPurchaseSdk(purchase, purchasable!!, activity, userId, requestItemType)
}
