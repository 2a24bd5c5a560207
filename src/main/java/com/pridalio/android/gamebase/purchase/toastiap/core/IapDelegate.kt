/*
 * Routes in-app purchase calls to per-store PurchaseStore objects held in a registry built by
 * initialize, and matches the stores' update callbacks to the one purchase that may be in flight.
 * purchaseItem claims an atomic flag and records the listener, product id and store code, then
 * asks the store to purchase. Each store reports results through resultHandler, which hands one
 * matching result to that listener, clears the pending state and forwards the rest to the event
 * listener. initialize must run before any store call, since getStore fails while the registry is
 * null.
 */
package com.pridalio.android.gamebase.purchase.toastiap.core

import android.app.Activity

import androidx.annotation.VisibleForTesting

import com.cynovio.android.iap.mobill.UrlConfig
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.GamebaseToastIapConfiguration
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import com.pridalio.android.gamebase.purchase.toastiap.iap.GbIapInProgressException
import com.pridalio.android.gamebase.purchase.toastiap.iap.GbIapServiceNotInitException
import com.pridalio.android.gamebase.purchase.toastiap.model.PurchaseException
import com.pridalio.android.gamebase.purchase.toastiap.model.PurchaseFlowParams
import com.pridalio.android.gamebase.purchase.toastiap.module.ProductsResultListener
import com.pridalio.android.gamebase.purchase.toastiap.module.PurchaseResultListener
import com.pridalio.android.gamebase.purchase.toastiap.module.PurchaseStore
import com.pridalio.android.gamebase.purchase.toastiap.module.PurchaseStoreRegistry
import com.pridalio.android.gamebase.purchase.toastiap.module.PurchaseUpdateListener
import com.pridalio.android.gamebase.purchase.toastiap.module.ReceiptResultListener
import com.pridalio.android.gamebase.purchase.toastiap.module.ReceiptsResultListener
import com.pridalio.android.gamebase.purchase.toastiap.module.SubscriptionStatusListener
import com.pridalio.android.gamebase.reportWithPayload

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock

/**
 * To interact with the IAP service provider.
 */
internal object IapDelegate {
    /**
     * Set by purchaseItem to reject a second purchase while one is pending; cleared only in
     * resultHandler, when a result is delivered to the pending listener.
     */
    private val purchaseInProgress = AtomicBoolean()

    /**
     * Guards purchaseListener, pendingPayload and storeCode. purchaseItem writes them on the
     * caller's thread, and resultHandler reads and clears them from store callbacks.
     */
    private val lock = Any()
    private var purchaseListener : ReceiptResultListener? = null
    /**
     * Holds the product id of the pending purchase. When a batch has no success, it is compared,
     * ignoring case, with each receipt's marketItemId.
     */
    private var pendingPayload: String? = null
    /**
     * Store code of the pending purchase; null when nothing is pending, and then no batch matches.
     */
    private var storeCode: String? = null
    /**
     * Becomes true only at the end of initialize, after the registry has been created and started.
     */
    private var initialized = false

    /**
     * Registry of the purchase stores for the current configuration.
     */
    private var container: PurchaseStoreRegistry? = null
    /**
     * Receives every result the pending purchase does not claim; while it is null, those results
     * are dropped.
     */
    private var eventListener: PurchaseResultListener? = null

    /**
     * Delivers the result of the pending purchase to its listener and the other results to the event listener.
     */
    @VisibleForTesting
    internal val resultHandler = PurchaseUpdateListener { storeCode: String, purchaseResultList: List<PurchaseException> ->
        val remainPurchaseResultList = purchaseResultList.toMutableList()
        // Chooses the result owed to the pending purchase, only for a batch from its store
        // (case-insensitive): the first success, else the first receipt for pendingPayload, else
        // the first failure without a receipt. Example: [failure with receipt for gold, success
        // for gem] gives 1; without the success and with pendingPayload GOLD, it gives 0. No
        // match, or another store, gives -1.
        val index = when {
            storeCode.equals(this.storeCode, true) -> findSuccessIndex(purchaseResultList)
                .takeIf { it != -1 } ?: pendingPayload?.let { findIndexByMarketItemId(purchaseResultList, it) }
                ?.takeIf { it != -1 } ?: findFlowFailureIndex(purchaseResultList)
            else -> -1
        }
        if (index != -1 ) {
            val purchaseException = purchaseResultList[index]
            // Reads and clears under the lock so purchaseItem never sees half-cleared state. The
            // flag is released only after the listener returns, so a purchaseItem called from
            // inside the listener still throws GbIapInProgressException.
            synchronized(lock) {
                purchaseListener?.let { listener: ReceiptResultListener ->
                    listener.onReceiptResult(
                            storeCode,
                            purchaseException,
                            purchaseException.receipt
                    )
                    // Clearing all three fields and the flag returns the delegate to idle, so the
                    // next purchaseItem can proceed.
                    pendingPayload = null
                    this.storeCode = null
                    purchaseListener = null
                    purchaseInProgress.set(false)
                }
            }
            // The delivered result is taken out of the batch so the event listener does not
            // receive it as well.
            remainPurchaseResultList.removeAt(index)
        }

        // Every other result in the batch goes to the event listener; an empty remainder sends
        // nothing.
        if(remainPurchaseResultList.isNotEmpty()) {
            notifyPurchaseResults(storeCode, remainPurchaseResultList)
        }
    }

    /**
     * To check whether the IAP service provider library has been successfully
     * initialized or not.
     */
    @Synchronized
    fun isInitialized(): Boolean = initialized

    @Synchronized
    private fun getStore(storeCode: String): PurchaseStore {
        // checkNotNull throws IllegalStateException with this message until initialize has set the
        // registry; how an unknown store code is handled is left to the registry.
        val registry = checkNotNull(container) {
            "The in-app purchase service is not valid. You must activate the service by calling IapDelegate.initialize()."
        }
        return registry.getStore(storeCode)
    }

    /**
     * Despite its name, this only forwards to the store's queryProducts with the configuration; it
     * leaves the pending-purchase state and flag untouched.
     */
    @Throws(GbIapServiceNotInitException::class)
    fun requestPurchase(
        activity: Activity?,
        storeCode: String,
        configuration: PurchasableConfiguration,
        listener: ReceiptsResultListener
    ) = getStore(storeCode).queryProducts(activity, configuration, listener)

    @Throws(GbIapInProgressException::class, GbIapServiceNotInitException::class)
    fun purchaseItem(
        activity: Activity,
        storeCode: String,
        params: PurchaseFlowParams,
        listener: ReceiptResultListener
    ) {
        // compareAndSet checks and claims the flag in one atomic step, so of two concurrent calls
        // only one proceeds.
        if (!purchaseInProgress.compareAndSet(false, true)) {
            throw GbIapInProgressException("User already processing the purchase order.")
        }
        // The pending state is recorded before the store is asked to purchase, so a result that
        // arrives during or right after purchase() already finds its listener.
        synchronized(lock) {
            purchaseListener = listener
            pendingPayload = params.productId
            this.storeCode = storeCode
        }
        getStore(storeCode).purchase(activity, params)
    }

    @Throws(GbIapServiceNotInitException::class)
    fun queryProducts(activity: Activity?, storeCode: String, listener: ProductsResultListener) {
        // Forwards to the store's queryPurchaseStatus with the given listener.
        getStore(storeCode).queryPurchaseStatus(activity, listener)
    }

    @Throws(GbIapServiceNotInitException::class)
    fun queryOwnedPurchases(activity: Activity?, storeCode: String, listener: SubscriptionStatusListener) {
        // Same as the filtered query, with the filter flag set to false.
        queryOwnedPurchasesFiltered(activity, storeCode, false, listener)
    }

    @Throws(GbIapServiceNotInitException::class)
    fun queryOwnedPurchasesFiltered(activity: Activity?, storeCode: String, filter: Boolean, listener: SubscriptionStatusListener) {
        getStore(storeCode).queryPurchases(activity, filter, listener)
    }

    @Synchronized
    @Throws(InterruptedException::class)
    fun initialize(configuration: GamebaseToastIapConfiguration) {
        // Any existing registry is disposed first; if disposal is interrupted, the stack trace is
        // printed and initialization continues with a new registry.
        container?.let {
            try {
                disposeContainer(it)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
        // The URL is overridden only when serverUrl is non-empty and isLaunchingSandbox is true; a
        // failure here is reported and does not stop initialization.
        if (IapDelegate.isSandboxOverrideEnabled(configuration)) {
            try {
                // When shouldUseV3Sandbox holds, a fixed sandbox address is used in place of
                // configuration.serverUrl.
                if (shouldUseV3Sandbox(configuration)) {
                    UrlConfig.setUrlFromString("https://sandbox-gw-iap.nhncloudservice.com")
                    Logger.v("GbIapDelegate", "Override IAP V3 Sandbox URL: ${"https://sandbox-gw-iap.nhncloudservice.com"}")
                } else {
                    UrlConfig.setUrlFromString(configuration.serverUrl)
                    Logger.v("GbIapDelegate", "Override IAP Sandbox URL: ${configuration.serverUrl}")
                }
            } catch (e: Exception) {
                val exception = GamebaseException(
                        "com.pridalio.android.gamebase.purchase.toastiap.iap.GbIapDelegate",
                        -1,
                        "Exception when calling MobillConfig.setForcedUrl(\"${configuration.serverUrl}\")",
                        e
                )
                reportWithPayload("MobillConfig.setForcedUrl", exception.message, exception)
            }
        }
        // also runs startContainer before the assignment. If startContainer is interrupted, the
        // exception propagates, and both the assignment and initialized = true are skipped.
        container = PurchaseStoreRegistry.create(configuration).also {
            startContainer(it)
        }
        initialized = true
    }

    @Synchronized
    fun setEventListener(listener: PurchaseResultListener?) {
        eventListener = listener
    }

    @Throws(GbIapServiceNotInitException::class)
    fun queryProductDetails(activity: Activity?, storeCode: String, configuration: PurchasableConfiguration, listener: ReceiptsResultListener) {
        getStore(storeCode).queryProductDetails(activity, configuration, listener)
    }

    @Synchronized
    private fun notifyPurchaseResults(storeCode: String, purchaseResultList: List<PurchaseException>) {
            // Runs under the object's monitor, like setEventListener, so the listener cannot be
            // replaced partway through a batch.
            eventListener?.let { for (i in purchaseResultList.indices) {
                eventListener?.onPurchaseResult(storeCode, purchaseResultList[i])
            } }
    }

    private fun findSuccessIndex(purchaseResultList: List<PurchaseException>) =
            purchaseResultList.indexOfFirst { it.isSuccess }

    /**
     * A failure without a receipt is the pending flow's own failure (cancelled, not logged in, not
     * verified): the store reports no other failure that way while a purchase is pending.
     */
    private fun findFlowFailureIndex(purchaseResultList: List<PurchaseException>) =
            purchaseResultList.indexOfFirst { !it.isSuccess && !it.hasReceipt() }

    /**
     * Only results with a receipt qualify; a null marketItemId never matches, because the nullable
     * equals returns false against the non-null payload.
     */
    private fun findIndexByMarketItemId(purchaseResultList: List<PurchaseException>, pendingPayload: String) =
            purchaseResultList.indexOfFirst { it.hasReceipt() && it.receipt?.marketItemId.equals(other = pendingPayload, ignoreCase = true) }

    @Throws(InterruptedException::class)
    private fun startContainer(instance: PurchaseStoreRegistry) {
        // On the main thread, each store gets resultHandler as its update listener before
        // release() is called on it.
        runOnMainThread {
            for (store in instance.allStores) {
                store.setUpdateListener(resultHandler)
                store.release()
            }
        }
    }

    @Throws(InterruptedException::class)
    private fun disposeContainer(it: PurchaseStoreRegistry) {
        // Disposes every store of the old registry on the main thread.
        runOnMainThread {
            for (store in it.allStores) {
                store.dispose()
            }
        }
    }

    /**
     * Runs the runnable inline on the main thread; otherwise posts it there and blocks the
     * caller until it has run.
     */
    @Throws(InterruptedException::class)
    private fun runOnMainThread(runnable: Runnable) {
        if (MainThread.isMainThread()) {
            runnable.run()
        } else {
            // Each call gets its own lock and condition, so concurrent callers cannot wake each
            // other.
            val lock = ReentrantLock()
            val condition = lock.newCondition()
            // The lock is held while posting, so the signal cannot come before the wait.
            lock.withLock {
                MainThread.post {
                    lock.withLock {
                        runnable.run()
                        condition.signal()
                    }
                }
                // Wait until the runnable has run on the main thread.
                condition.await()
            }
        }
    }

    /**
     * Example: a null or empty serverUrl gives false, whatever isLaunchingSandbox is.
     */
    @VisibleForTesting
    fun isSandboxOverrideEnabled(configuration: GamebaseToastIapConfiguration): Boolean = !configuration.serverUrl.isNullOrEmpty() && configuration.isLaunchingSandbox

    @VisibleForTesting
    @Suppress("ReturnCount")
    fun shouldUseV3Sandbox(configuration: GamebaseToastIapConfiguration): Boolean {
        // Both the zone type and the store code must match exactly, case included, before
        // reflection is tried.
        if (configuration.zoneType != "real" || configuration.storeCode != "ONESTORE") return false

        return try {
            // A missing class or field, or any other reflection failure, lands in the catch and
            // gives false. A field value that is not a String gives false through the safe cast.
            val clazz = Class.forName("com.gaa.sdk.iap.BuildConfig")
            val versionName = clazz.getDeclaredField("VERSION_NAME").get(null) as? String
            versionName != null && versionName.contains("21.00")
        } catch (e: Exception) {
            false
        }
    }
}
