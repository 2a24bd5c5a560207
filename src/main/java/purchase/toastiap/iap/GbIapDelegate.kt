/*
 * Routes in-app purchase calls from a single process-wide object to the store module registered
 * for a store code, within a module registry built by initialize. initialize disposes any previous
 * registry, may set a forced billing URL, and then starts every module on the main thread.
 * startPurchase lets only one purchase run at a time and records its store, product and listener.
 * Every store's purchase updates come back through one internal listener. That listener hands the
 * matching result to the launched purchase's listener and passes all remaining results to the
 * listener set by setPurchasesUpdatedListener.
 */
package purchase.toastiap.iap

import android.app.Activity
import androidx.annotation.VisibleForTesting
import com.cynovio.android.iap.mobill.MobillConfig
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import com.pridalio.android.gamebase.base.purchase.internal.GamebaseInternalPurchasableInitConfiguration
import com.pridalio.android.gamebase.purchase.toastiap.iap.GbIapInProgressException
import com.pridalio.android.gamebase.purchase.toastiap.store.IapModuleRegistry
import com.pridalio.android.gamebase.purchase.toastiap.store.ProductsListener
import com.pridalio.android.gamebase.purchase.toastiap.store.PurchaseHistoryListener
import com.pridalio.android.gamebase.purchase.toastiap.store.PurchaseListListener
import com.pridalio.android.gamebase.purchase.toastiap.store.PurchaseResultListener
import com.pridalio.android.gamebase.purchase.toastiap.store.PurchaseStore
import com.pridalio.android.gamebase.purchase.toastiap.store.SubscriptionStatusListener
import com.pridalio.android.gamebase.reportWithPayload
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import n1.MainThread
import n1.StringDecoder
import q2.PurchaseParams
import q2.PurchaseResult

object GbIapDelegate {

    private var initialized: Boolean = false

    // True only for ONE store with a 21.x IAP SDK on the classpath.
    private fun hasOneStoreSdkVersion(configuration: GamebaseInternalPurchasableInitConfiguration): Boolean {
        // The store code comparison is case-sensitive, so any other spelling returns false without
        // touching reflection.
        if (configuration.storeCode != "ONESTORE") return false
        return try {
            // VERSION_NAME is read as a static field, hence get(null); a missing class or field
            // lands in the catch below, and a non-String value becomes null and yields false.
            val clazz = Class.forName("com.gaa.sdk.iap.BuildConfig")
            val field = clazz.getDeclaredField("VERSION_NAME")
            val version = field.get(null) as? String
            version?.startsWith("21.") == true
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Shares the object monitor with initialize, so readers never see true while initialization is
     * still running.
     */
    val isInitialized: Boolean
        @Synchronized get() = initialized

    /**
     * Null until initialize runs, and replaced by each later call; getStore fails while it is
     * null.
     */
    private var sContainer: IapModuleRegistry? = null

    /**
     * These three values describe the purchase that is in flight and are read and cleared under
     * sPurchaseInProcessLock; startPurchase sets them, and handlePurchaseUpdate clears them once
     * it has delivered a result.
     */
    private var sLaunchedPurchaseResponseListener: PurchaseResultListener? = null
    private var sLaunchedStoreCode: String? = null
    private var sLaunchedProductId: String? = null

    /**
     * Handed to every module's queryPurchaseHistory in startAll, so all store updates go through
     * handlePurchaseUpdate.
     */
    @VisibleForTesting
    internal val sInternalPurchasesUpdatedListener: PurchaseHistoryListener =
        PurchaseHistoryListener { storeCode, purchaseResultList ->
            handlePurchaseUpdate(storeCode, purchaseResultList)
        }

    private var sPurchasesUpdatedListener: PurchaseHistoryListener? = null
    /**
     * Set by startPurchase and cleared only when the launched listener receives a result.
     */
    private val sPurchaseProcessing = AtomicBoolean()
    private val sPurchaseInProcessLock = Any()

    // region Alpha/Sandbox URL forcing

    @VisibleForTesting
    fun isAlphaZone(configuration: GamebaseInternalPurchasableInitConfiguration): Boolean =
        configuration.zoneType == "alpha" && hasOneStoreSdkVersion(configuration)

    @VisibleForTesting
    fun isRealSandbox(configuration: GamebaseInternalPurchasableInitConfiguration): Boolean =
        configuration.zoneType == "real" && configuration.isLaunchingSandbox && hasOneStoreSdkVersion(configuration)

    @VisibleForTesting
    fun hasSandboxServerUrl(configuration: GamebaseInternalPurchasableInitConfiguration): Boolean =
        !configuration.serverUrl.isNullOrEmpty() && configuration.isLaunchingSandbox

    /**
     * Checks run in order: a real-zone sandbox on ONE store 21.x wins, then the alpha zone on ONE
     * store 21.x, then any sandbox serverUrl. Example: zone "beta", isLaunchingSandbox true and a
     * non-empty serverUrl returns serverUrl; with an empty serverUrl it returns null and no URL is
     * forced.
     */
    @VisibleForTesting
    fun resolveForcedUrl(configuration: GamebaseInternalPurchasableInitConfiguration): String? = when {
        isRealSandbox(configuration) -> StringDecoder.decode("hts/snbxaiipnnlusriecm", "tp:/ado-p-a.hcodevc.o")
        isAlphaZone(configuration) -> StringDecoder.decode("hts/apaaiipnnlusriecm", "tp:/lh-p-a.hcodevc.o")
        hasSandboxServerUrl(configuration) -> configuration.serverUrl
        else -> null
    }

    // endregion

    // region Public API

    fun queryProductDetails(activity: Activity?, storeCode: String, configuration: PurchasableConfiguration, listener: PurchaseListListener) {
        getStore(storeCode).queryPurchases(activity, configuration, listener)
    }

    fun queryPurchasable(activity: Activity?, storeCode: String, listener: ProductsListener) {
        getStore(storeCode).launchStore(activity, listener)
    }

    fun queryPurchases(activity: Activity?, storeCode: String, listener: SubscriptionStatusListener) {
        queryPurchaseHistory(activity, storeCode, false, listener)
    }

    fun startPurchase(activity: Activity, storeCode: String, params: PurchaseParams, listener: PurchaseResultListener) {
        // The atomic swap lets exactly one caller through; a second call made before the first
        // result arrives throws.
        if (!sPurchaseProcessing.compareAndSet(false, true)) {
            throw GbIapInProgressException("User already processing the purchase order.")
        }
        // The launch state is recorded before store.purchase is called, so a result delivered at
        // once on another thread can already be matched.
        synchronized(sPurchaseInProcessLock) {
            sLaunchedPurchaseResponseListener = listener
            sLaunchedStoreCode = storeCode
            sLaunchedProductId = params.productId()
        }
        // The outcome does not come back from this call; it arrives later through
        // sInternalPurchasesUpdatedListener.
        getStore(storeCode).purchase(activity, params)
    }

    fun queryPurchaseHistory(activity: Activity?, storeCode: String, includeExpiredSubscriptions: Boolean, listener: SubscriptionStatusListener) {
        getStore(storeCode).querySubscriptionStatus(activity, includeExpiredSubscriptions, listener)
    }

    /**
     * Passing null stops delivery of purchase results that do not match a launched purchase.
     */
    @Synchronized
    fun setPurchasesUpdatedListener(listener: PurchaseHistoryListener?) {
        sPurchasesUpdatedListener = listener
    }

    fun consumeProduct(activity: Activity?, storeCode: String, configuration: PurchasableConfiguration, listener: PurchaseListListener) {
        getStore(storeCode).queryProductDetails(activity, configuration, listener)
    }

    // endregion

    // region Initialization

    @Synchronized
    fun initialize(configuration: GamebaseInternalPurchasableInitConfiguration) {
        // The old registry is disposed on the main thread and the caller waits for it; an
        // interrupted wait is only printed, and initialization goes on.
        val old = sContainer
        if (old != null) {
            try {
                disposeSync(old)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }

        // A failure while forcing the URL is reported but does not stop initialization.
        try {
            val forcedUrl = resolveForcedUrl(configuration)
            if (forcedUrl != null) {
                Logger.v("GbIapDelegate", "MobillConfig.setForcedUrl($forcedUrl)")
                MobillConfig.setForcedUrl(forcedUrl)
            }
        } catch (exception: Exception) {
            val gamebaseException = GamebaseException(
                "com.pridalio.android.gamebase.purchase.toastiap.iap.GbIapDelegate",
                -1,
                "Exception when calling MobillConfig.setForcedUrl", exception
            )
            reportWithPayload("MobillConfig.setForcedUrl", gamebaseException.message, gamebaseException)
        }

        // The registry is stored before its modules start, so updates raised during start can
        // already find it through getStore.
        val container = IapModuleRegistry.FACTORY.create(configuration)
        sContainer = container
        startAllSync(container!!)
        // This flag is set only after every module has been started.
        initialized = true
    }

    // endregion

    // region Store lookup

    @Synchronized
    private fun getStore(storeCode: String): PurchaseStore {
        val container = sContainer
            ?: throw IllegalStateException("The in-app purchase service is not valid. You must activate the service by calling IapDelegate.initialize().")
        return container.moduleFor(storeCode)
    }

    // endregion

    // region Purchase update handling

    @Synchronized
    private fun notifyPurchasesUpdated(storeCode: String, purchaseResults: List<PurchaseResult>) {
        // With no listener set, these results are dropped.
        sPurchasesUpdatedListener?.onPurchasesUpdated(storeCode, purchaseResults)
    }

    /**
     * Example: the launched store is "ONESTORE" with product "gem10", and the list holds [failed
     * gem5, failed gem10]. No entry succeeds, so indexOfProduct returns 1. The gem10 result goes
     * to the launched listener, and [gem5] goes to the updates listener.
     */
    private fun handlePurchaseUpdate(storeCode: String, purchaseResultList: List<PurchaseResult>) {
        val deferred = purchaseResultList.toMutableList()

        // The store code is compared ignoring case; results from any other store all go to the
        // updates listener.
        var index = if (storeCode.equals(sLaunchedStoreCode, true)) {
            var i = indexOfSuccess(purchaseResultList)
            if (i == -1) {
                sLaunchedProductId?.let { productId -> i = indexOfProduct(purchaseResultList, productId) }
            }
            i
        } else {
            -1
        }

        // Once an index is found, that result is removed from deferred even when no launched
        // listener is set, so it then reaches neither listener.
        if (index != -1) {
            val result = purchaseResultList[index]
            synchronized(sPurchaseInProcessLock) {
                sLaunchedPurchaseResponseListener?.let { listener ->
                    listener.onPurchaseResult(storeCode, result, result.receipt)
                    sLaunchedProductId = null
                    sLaunchedStoreCode = null
                    sLaunchedPurchaseResponseListener = null
                    // The gate is cleared after the launched listener returns, which allows the
                    // next startPurchase.
                    sPurchaseProcessing.set(false)
                }
            }
            deferred.removeAt(index)
        }

        if (deferred.isNotEmpty()) {
            notifyPurchasesUpdated(storeCode, deferred)
        }
    }

    /**
     * The first successful result is chosen, even when it is for a product other than the launched
     * one.
     */
    private fun indexOfSuccess(list: List<PurchaseResult>): Int {
        var index = 0
        list.forEach { result ->
            if (index < 0) throw ArithmeticException("Index overflow has happened.")
            if (result.isSuccess) return index
            index++
        }
        return -1
    }

    private fun indexOfProduct(list: List<PurchaseResult>, productId: String): Int {
        var index = 0
        list.forEach { result ->
            if (index < 0) throw ArithmeticException("Index overflow has happened.")
            // Both the receipt check and the case-insensitive id match must pass; a null
            // marketItemId compares unequal.
            if (result.hasReceipt() && result.receipt?.marketItemId.equals(productId, true)) return index
            index++
        }
        return -1
    }

    // endregion

    // region Sync main-thread helpers

    // Runs the task on the main thread and blocks the caller until it has finished.
    private fun runOnMainThread(runnable: Runnable) {
        // On the main thread the task runs inline, because posting it and then waiting would block
        // that thread forever.
        if (MainThread.isMainThread) {
            runnable.run()
            return
        }
        val lock = ReentrantLock()
        val condition = lock.newCondition()
        var done = false
        // The flag is written under the same lock that the waiter holds while checking it, so the
        // signal cannot be missed.
        MainThread.post { ->
            lock.withLock {
                runnable.run()
                done = true
                condition.signal()
            }
        }
        lock.withLock {
            // The loop covers the task finishing before the wait starts and spurious wakeups;
            // await may throw InterruptedException to the caller.
            while (!done) condition.await()
        }
    }

    private fun disposeSync(container: IapModuleRegistry) {
        runOnMainThread { disposeAll(container) }
    }

    private fun startAllSync(container: IapModuleRegistry) {
        runOnMainThread { startAll(container) }
    }

    private fun startAll(container: IapModuleRegistry) {
        // The update listener is attached before start, so updates emitted while a module starts
        // are delivered.
        container.getAllModules().forEach { store ->
            store.queryPurchaseHistory(sInternalPurchasesUpdatedListener)
            store.start()
        }
    }

    private fun disposeAll(container: IapModuleRegistry) {
        container.getAllModules().forEach { it.dispose() }
    }

    // endregion
}
