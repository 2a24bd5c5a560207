/*
 * Exposes the purchase API as static calls that all follow the same two steps. Each first records
 * a non-null activity on the GamebaseCore singleton, then hands the core's purchase module, the
 * activity, its own arguments and the callback to the matching GamebasePurchase function. Nothing
 * is stored here; the only shared state is the activity held by GamebaseCore, which a null
 * argument leaves unchanged. Results reach the caller only through the callbacks, so every method
 * returns Unit.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.purchase.GamebasePurchase
import android.app.Activity
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus

class PurchaseFacade {
    companion object {
        @JvmStatic
        @GamebaseCore.RequiresInit
        @GamebaseCore.ApiMethod
        @GamebaseCore.ActivityApi
        fun requestReceiptByItemSeq(activity : Activity?, itemSeq : Long, callback : GamebaseDataCallback<PurchasableReceipt>?) {
            // The safe call skips setActivity when activity is null, so the core keeps whatever
            // activity it held before, yet the null is still forwarded below. Setting comes first
            // so the core already holds the caller's activity when the purchase module runs.
            activity?.run { GamebaseCore.getInstance().setActivity(this) }

            // GamebaseCore.getInstance() is looked up on every call, and its purchase module is
            // passed as the first argument to GamebasePurchase.
            GamebasePurchase.requestReceiptByItemSeq(
                    GamebaseCore.getInstance().purchase(),
                    activity,
                    itemSeq,
                    callback)
        }

        @JvmStatic
        @GamebaseCore.RequiresInit
        @GamebaseCore.ApiMethod
        @GamebaseCore.ActivityApi
        fun requestItemList(activity : Activity?, callback : GamebaseDataCallback<List<PurchasableItem>>?) {
            activity?.run { GamebaseCore.getInstance().setActivity(this) }

            GamebasePurchase.requestItemList(
                    GamebaseCore.getInstance().purchase(),
                    activity,
                    callback)
        }

        /**
         * Takes exactly the same arguments as requestReceiptListByConfiguration but reaches
         * GamebasePurchase.requestReceiptList, a different function, so a change to one path does
         * not carry over to the other.
         */
        @JvmStatic
        @GamebaseCore.RequiresInit
        @GamebaseCore.ApiMethod
        @GamebaseCore.ActivityApi
        fun requestReceiptList(
                activity : Activity?,
                configuration : PurchasableConfiguration?,
                callback : GamebaseDataCallback<List<PurchasableReceipt>>?) {
            activity?.run { GamebaseCore.getInstance().setActivity(this) }

            GamebasePurchase.requestReceiptList(
                    GamebaseCore.getInstance().purchase(),
                    activity,
                    configuration,
                    callback)
        }

        @JvmStatic
        @GamebaseCore.RequiresInit
        @GamebaseCore.ApiMethod
        @GamebaseCore.ActivityApi
        fun purchaseReceiptByProductId(activity : Activity?, gamebaseProductId : String?, callback : GamebaseDataCallback<PurchasableReceipt>?) {
            activity?.run { GamebaseCore.getInstance().setActivity(this) }

            // Passes null as the payload, which makes this the same call that
            // purchaseReceiptByProductIdAndPayload makes when its payload is null.
            GamebasePurchase.purchaseReceiptByProductId(
                    GamebaseCore.getInstance().purchase(),
                    activity,
                    gamebaseProductId,
                    null,
                    callback)
        }

        @JvmStatic
        @GamebaseCore.RequiresInit
        @GamebaseCore.ApiMethod
        @GamebaseCore.ActivityApi
        fun purchaseReceiptByProductIdAndPayload(
                activity: Activity?,
                gamebaseProductId: String?,
                payload: String?,
                callback: GamebaseDataCallback<PurchasableReceipt>?
        ) {
            activity?.run { GamebaseCore.getInstance().setActivity(this) }

            // Same delegate as purchaseReceiptByProductId; the only difference is that payload is
            // forwarded as given, null included.
            GamebasePurchase.purchaseReceiptByProductId(
                    GamebaseCore.getInstance().purchase(),
                    activity,
                    gamebaseProductId,
                    payload,
                    callback)
        }

        /**
         * Uses the same List<PurchasableItem> callback type as requestItemList but delegates to
         * GamebasePurchase.requestPurchasedItems.
         */
        @JvmStatic
        @GamebaseCore.RequiresInit
        @GamebaseCore.ApiMethod
        @GamebaseCore.ActivityApi
        fun requestPurchasedItems(activity : Activity?, callback : GamebaseDataCallback<List<PurchasableItem>>?) {
            activity?.run { GamebaseCore.getInstance().setActivity(this) }

            GamebasePurchase.requestPurchasedItems(
                    GamebaseCore.getInstance().purchase(),
                    activity,
                    callback)
        }

        @JvmStatic
        @GamebaseCore.RequiresInit
        @GamebaseCore.ApiMethod
        @GamebaseCore.ActivityApi
        fun requestReceiptListByConfiguration(
                activity : Activity?,
                configuration : PurchasableConfiguration?,
                callback : GamebaseDataCallback<List<PurchasableReceipt>>?) {
            activity?.run { GamebaseCore.getInstance().setActivity(this) }

            GamebasePurchase.requestReceiptListByConfiguration(
                    GamebaseCore.getInstance().purchase(),
                    activity,
                    configuration,
                    callback)
        }

        @JvmStatic
        @GamebaseCore.RequiresInit
        @GamebaseCore.ApiMethod
        @GamebaseCore.ActivityApi
        fun requestRetryTransaction(
                activity: Activity?,
                callback: GamebaseDataCallback<PurchasableRetryTransactionResult>?
        ) {
            activity?.run { GamebaseCore.getInstance().setActivity(this) }

            GamebasePurchase.requestRetryTransaction(
                    GamebaseCore.getInstance().purchase(),
                    activity,
                    callback)
        }

        /**
         * Unlike every other method here, the callback parameter is non-null, so Kotlin callers
         * cannot pass null for it.
         */
        @JvmStatic
        @GamebaseCore.RequiresInit
        @GamebaseCore.ApiMethod
        @GamebaseCore.ActivityApi
        fun requestSubscriptionStatus(
                activity: Activity?,
                configuration: PurchasableConfiguration?,
                callback: GamebaseDataCallback<List<PurchasableSubscriptionStatus>>
        ) {
            activity?.run { GamebaseCore.getInstance().setActivity(this) }

            GamebasePurchase.requestSubscriptionStatus(
                    GamebaseCore.getInstance().purchase(),
                    activity,
                    configuration,
                    callback
            )
        }
    }
}
