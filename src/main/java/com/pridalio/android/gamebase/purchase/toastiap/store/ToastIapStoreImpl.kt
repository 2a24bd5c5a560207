/*
 * Implements PurchaseStore for a given store code by failing every request. Each query and
 * launchStore answers its listener through TaskRunner.execute with an exception from
 * StoreExceptions.create() and null data, and isInitialized reports false. purchase has no
 * listener parameter of its own and reports through the listener saved by queryPurchaseHistory, so
 * that method must run first for the failure to reach anyone.
 */
package com.pridalio.android.gamebase.purchase.toastiap.store

import android.app.Activity
import androidx.annotation.h0_2
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import iap.PurchaseParams
import iap.PurchaseResult
import purchase.toastiap.iap.StoreExceptions
import tasks.TaskRunner

internal class ToastIapStoreImpl(override val storeCode: String) : PurchaseStore {

    /**
     * Set only by queryPurchaseHistory and read by purchase; it stays null until then, and a later
     * call replaces the earlier listener.
     */
    private var mPurchasesUpdatedListener: PurchaseHistoryListener? = null


    @h0_2
    override fun initialize5() {

    }

    override val isInitialized: Boolean
        get() = false

    override fun queryPurchases(
        activity: Activity?,
        configuration: PurchasableConfiguration,
        listener: PurchaseListListener
    ) {
        TaskRunner.execute {
            listener.onPurchaseListResult(
                storeCode = storeCode,
                exception =  StoreExceptions.create(),
                purchasesList = null
            )
        }
    }

    override fun querySubscriptionStatus(
        activity: Activity?,
        includeExpiredSubscriptions: Boolean,
        listener: SubscriptionStatusListener
    ) {
        TaskRunner.execute {
            listener.onSubscriptionStatusResult(
                storeCode = storeCode,
                exception =  StoreExceptions.create(),
                subscriptionStatusList = null
            )
        }
    }

    override fun queryPurchaseHistory(
        listener: PurchaseHistoryListener
    ) {
        mPurchasesUpdatedListener = listener
    }

    override fun purchase(activity: Activity, params: PurchaseParams) {
        // The result carries the exception and no purchase, and is wrapped in a one-item list
        // because onPurchasesUpdated takes a list.
        val purchase = PurchaseResult(exception =  StoreExceptions.create(), purchase = null)

        val list = ArrayList<PurchaseResult>()
        list.add(purchase)

        TaskRunner.execute {
            // Safe call: with no history listener registered, the failed result goes nowhere.
            mPurchasesUpdatedListener?.onPurchasesUpdated(storeCode, list)
        }
    }

    override fun queryProductDetails(
        activity: Activity?,
        configuration: PurchasableConfiguration,
        listener: PurchaseListListener
    ) {
        TaskRunner.execute {
            listener.onPurchaseListResult(
                storeCode = storeCode,
                exception =  StoreExceptions.create(),
                purchasesList = null
            )
        }
    }

    /**
     * Reports neither an app store code nor identifiers, only the exception.
     */
    override fun launchStore(activity: Activity?, listener: ProductsListener) {
        TaskRunner.execute {
            listener.onProductsResult(
                storeCode = storeCode,
                exception =  StoreExceptions.create(),
                appStoreCode = null,
                identifiers = null
            )
        }
    }

    @h0_2
    override fun dispose() {

    }
}
