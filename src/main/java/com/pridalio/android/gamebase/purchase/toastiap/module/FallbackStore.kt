/*
 * Stands in for a store that cannot be used. isAvailable is false, and every query or purchase
 * answers its listener with notSupportedResult through MainThreadPoster.post instead of contacting
 * a store. Query callbacks use the listener passed to that call. Purchase results go to the
 * listener stored by setUpdateListener. Apart from that listener the class keeps no state, so
 * release and dispose have nothing to do.
 */
package com.pridalio.android.gamebase.purchase.toastiap.module

import android.app.Activity
import androidx.annotation.MainThread
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import com.pridalio.android.gamebase.purchase.toastiap.model.PurchaseException
import com.pridalio.android.gamebase.purchase.toastiap.model.PurchaseFlowParams
import com.pridalio.android.gamebase.purchase.toastiap.core.MainThread as MainThreadPoster
import com.pridalio.android.gamebase.purchase.toastiap.core.notSupportedResult

internal class FallbackStore(override val storeCode: String) : PurchaseStore {
    /**
     * Set only by setUpdateListener. It is read inside the posted purchase block, not when
     * purchase is called, and the result is dropped if it is still null then.
     */
    private var listener: PurchaseUpdateListener? = null

    override fun isAvailable() = false

    override fun queryProducts(activity: Activity?, configuration: PurchasableConfiguration, listener: ReceiptsResultListener) {
        MainThreadPoster.post { listener.onReceiptsResult(storeCode, notSupportedResult(), null) }
    }

    override fun queryPurchases(activity: Activity?, checkSignature: Boolean, listener: SubscriptionStatusListener) {
        MainThreadPoster.post { listener.onSubscriptionStatusResult(storeCode, notSupportedResult(), null) }
    }

    override fun purchase(activity: Activity, params: PurchaseFlowParams) {
        // No receipt is attached, so hasReceipt() is false on this result. It is wrapped in a
        // one-element list for onPurchaseUpdate.
        val exception = PurchaseException(notSupportedResult(), null)
        val purchases = mutableListOf(exception)
        MainThreadPoster.post { listener?.onPurchaseUpdate(storeCode, purchases) }
    }

    override fun setUpdateListener(listener: PurchaseUpdateListener) {
        this.listener = listener
    }

    override fun queryProductDetails(activity: Activity?, configuration: PurchasableConfiguration, listener: ReceiptsResultListener) {
        MainThreadPoster.post { listener.onReceiptsResult(storeCode, notSupportedResult(), null) }
    }

    override fun queryPurchaseStatus(activity: Activity?, listener: ProductsResultListener) {
        MainThreadPoster.post { listener.onItemsResult(storeCode, notSupportedResult(), null, null) }
    }

    @MainThread
    override fun release() {
    }

    @MainThread
    override fun dispose() {
    }
}
