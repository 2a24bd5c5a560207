/*
 * Adapts a store-specific in-app purchase service to the PurchaseStore interface. initialize()
 * wraps IapServices.newService, built with the app key, store code, resolved zone and the internal
 * update listener, in a StoreWrapper, registers a broadcast receiver and keeps the wrapper in
 * service. Each query method fetches the wrapper through getService() and turns raw results into
 * Purchasable* lists with converters such as purchaseToReceipt before handing them to the caller's
 * listener with the store code. Update batches arrive through internalPurchasesUpdatedListener and
 * go to the listener set by queryPurchaseHistory. For ONESTORE, result code 302 starts
 * OneStoreInstaller.
 */
package com.pridalio.android.gamebase.purchase.toastiap.store

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.cynovio.android.b_2
import com.cynovio.android.d_2
import com.cynovio.android.e_2
import com.cynovio.android.iap.IapServices
import com.cynovio.android.iap.c_2
import com.cynovio.android.iap.h_2
import com.cynovio.android.iap.n_2
import com.cynovio.android.iap.q_2
import com.cynovio.android.iap.s_2
import com.cynovio.android.iap.v_2
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus
import com.pridalio.android.gamebase.purchase.toastiap.iap.GbIapServiceNotInitException
import onestore.InstallResult
import onestore.InstallResultListener
import onestore.OneStoreInstaller
import purchase.toastiap.iap.IapResults
import payment.PurchaseParams
import payment.PurchaseResult
import util.MainThread
import com.cynovio.android.util.Preconditions

/**
 * storeCode selects per-store branches: "GG" is compared ignoring case everywhere, while
 * "ONESTORE" must match exactly, so "onestore" never triggers installs.
 */
internal class ToastIapModuleImpl(
    context: Context,
    val appKey: String,
    private val storeCode: String,
    val serviceZone: String) : PurchaseStore {

    /**
     * Receives each batch of updates from the service built in initialize(). Each element becomes
     * a PurchaseResult whose receipt is set only when element.f() is true and purchaseToReceipt
     * returns non-null, and every element is forwarded in order, with or without a receipt.
     */
    private val internalPurchasesUpdatedListener = v_2.f_2 { results ->
        val purchaseHistory = mutableListOf<PurchaseResult>()
        // One flag per batch, so three elements with code 302 still lead to a single install
        // attempt.
        var purchaseExists = false
        for (element in results) {
            val purchase = if (element.f()) element.l() else null
            val receipt = if (purchase != null) purchaseToReceipt(purchase) else null
            val purchaseResult = PurchaseResult(element, receipt)
            // result code 302 triggers the ONE store installation below
            if (element.b() == 302) {
                purchaseExists = true
            }
            purchaseHistory.add(purchaseResult)
        }
        if ("ONESTORE" == storeCode) {
            if (purchaseExists) {
                // Uses the activity stored by the latest purchase() call; if purchase() was never
                // called, or that activity is finishing, nothing is installed.
                val activity = launchPurchaseActivity
                if (activity != null && !activity.isFinishing) {
                    OneStoreInstaller.install(activity, InstallResultLogger())
                }
            }
        }
        // Reaches the caller only if queryPurchaseHistory registered a listener and dispose() has
        // not cleared it; otherwise the batch is dropped.
        purchasesUpdatedListener?.onPurchaseHistory(storeCode, purchaseHistory)
    }

    /**
     * Null before initialize() and after dispose(); getService() throws while it is null.
     */
    private var service: StoreWrapper? = null

    private val applicationContext: Context = context.applicationContext

    private var purchasesUpdatedListener: PurchaseHistoryListener? = null

    private var initialized = false

    /**
     * Registered in initialize() and unregistered in dispose(). On each broadcast it passes the
     * current d_2.d() to the wrapper, locking on the wrapper instance rather than on this module.
     */
    private val userIdChangedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            h_2.e(TAG, "User id changed.")
            service?.let {
                synchronized(it) {
                    it.setUserId(d_2.d())
                }
            }
        }
    }

    override fun getStoreCode(): String {
        return storeCode
    }

    @Synchronized
    override fun isInitialized(): Boolean {
        return initialized
    }

    /**
     * Must run on the main thread and only once per wrapper: a second call while service is set
     * throws IllegalStateException before touching any state.
     */
    @Synchronized
    override fun initialize() {
        h_2.e(TAG, "Initialize the TOAST In-app purchase service ($storeCode).")

        Preconditions.checkMainThread("ToastIapModule#initialize() method should be called from the UI thread")

        if (service != null) {
            throw IllegalStateException("_service is already created.")
        }

        val model = StoreWrapper(
            IapServices.newService(
                c_2.g(applicationContext)
                    .h(appKey)
                    .l(storeCode)
                    .k(resolveServiceZone(serviceZone))
                    .j(internalPurchasesUpdatedListener)
                    .a()
            )
        )
        model.setUserId(d_2.d())

        val filter = IntentFilter("com.cynovio.core.USER_ID_CHANGED")
        b_2.a(applicationContext)
            .e(userIdChangedReceiver, filter)

        // The callback's outcome only goes to h_2 and never changes service or initialized.
        model.queryPurchaseHistory { result ->
            if (result.f()) {
                h_2.a(
                    TAG,
                    "In-app purchase service setup process successful ($storeCode)."
                )
            } else {
                h_2.c(
                    TAG,
                    "Failed to setup in-app purchase service ($storeCode): ${result.j()}"
                )
            }
        }
        // Assigned last, so if building the service throws, service stays null and getService()
        // keeps refusing calls.
        service = model
        initialized = true
    }

    @Synchronized
    override fun dispose() {
        h_2.e(TAG, "Dispose the In-app purchase service. ($storeCode).")
        Preconditions.checkMainThread("GbIapModule#dispose() method should be called from the UI thread")
        // Cleared first so no later update batch reaches the old listener.
        this.purchasesUpdatedListener = null
        val localBroadcast = b_2.a(applicationContext)
        localBroadcast.h(userIdChangedReceiver)
        service?.dispose()
        if (service != null) {
            service = null
        }
    }

    override fun queryProductDetails(
        activity: Activity?,
        configuration: PurchasableConfiguration,
        listener: PurchaseListListener) {
        // This failure reaches the listener directly on the caller's thread, whereas
        // queryPurchases posts its early failures to the main thread.
        if (isActivityRequired(activity)) {
            val result = IapResults.failure("Activity cannot be null.")
            listener.onPurchases(storeCode, result, null)
            return
        }
        val queryParams = q_2.b()
            .b(configuration.isAllStores())
            .a()

        // Delegates to the wrapper's purchaseSubscription. On success, purchases that
        // purchaseToReceipt cannot convert are skipped, so receipts can be shorter than purchases;
        // on failure receipts stays null.
        getService().purchaseSubscription(activity, queryParams) { result, purchases ->
            var receipts: ArrayList<PurchasableReceipt>? = null
            if (result.f() && purchases != null) {
                receipts = ArrayList()
                for (purchase in purchases) {
                    purchaseToReceipt(purchase)?.let { receipts.add(it) }
                }
            }
            listener.onPurchases(storeCode, result, receipts)
            // Runs after the listener, so the caller already has the result when an ONESTORE
            // install starts.
            installOneStoreIfNeeded(activity, result)
        }
    }

    override fun queryPurchases(
        activity: Activity?,
        configuration: PurchasableConfiguration,
        listener: PurchaseListListener) {
        // For any store other than GG: isAllStores() false yields unsupported, and a null activity
        // yields failure, both posted to the main thread. GG skips both checks, so a null activity
        // reaches the service unchanged.
        if (!"GG".equals(storeCode, ignoreCase = true)) {
            if (!configuration.isAllStores()) {
                MainThread.post {
                    listener.onPurchases(storeCode, IapResults.unsupported(
                        "Subscription products are currently supported by Google Play Store only."),
                        null)
                }
                return
            }

            if (activity == null) {
                val result = IapResults.failure("Activity cannot be null.")
                MainThread.post { listener.onPurchases(storeCode, result, null) }
                return
            }
        }
        val queryParams = q_2.b()
            .b(configuration.isAllStores())
            .a()
        // Delegates to the wrapper's purchase with the same params and the same skip-on-null
        // conversion as queryProductDetails, but without the ONESTORE install step.
        getService().purchase(activity, queryParams) { result, purchases ->
            var receipts: ArrayList<PurchasableReceipt>? = null
            if (result.f() && purchases != null) {
                receipts = ArrayList()
                for (purchase in purchases) {
                    purchaseToReceipt(purchase)?.let { receipts.add(it) }
                }
            }
            listener.onPurchases(storeCode, result, receipts)
        }
    }

    override fun querySubscriptionStatus(
        activity: Activity?,
        includeExpiredSubscriptions: Boolean,
        listener: SubscriptionStatusListener) {
        // Only GG, in any case, proceeds; every other store gets unsupported posted to the main
        // thread.
        if (!"GG".equals(this.storeCode, ignoreCase = true)) {
            MainThread.post {
                listener.onSubscriptionStatus(storeCode, IapResults.unsupported(
                    "Subscription products are currently supported by Google Play Store only."),
                    null)
            }
            return
        }

        // Statuses that statusToSubscriptionStatus maps to null are dropped; on failure the list
        // passed on stays null.
        getService().querySubscriptions(activity, includeExpiredSubscriptions) { result, statuses ->
            var subscriptionStatuses: ArrayList<PurchasableSubscriptionStatus>? = null
            if (result.f() && statuses != null) {
                subscriptionStatuses = ArrayList()
                for (subscriptionStatus in statuses) {
                    statusToSubscriptionStatus(subscriptionStatus)?.let {
                        subscriptionStatuses.add(
                            it)
                    }
                }
            }
            listener.onSubscriptionStatus(storeCode, result, subscriptionStatuses)
        }
    }

    /**
     * Only stores the listener, replacing any earlier one; nothing is queried here, and results
     * arrive when internalPurchasesUpdatedListener fires.
     */
    override fun queryPurchaseHistory(listener: PurchaseHistoryListener) {
        purchasesUpdatedListener = listener
    }

    override fun launchStore(activity: Activity?, listener: ProductsListener) {
        if (isActivityRequired(activity)) {
            val result = IapResults.failure("Activity cannot be null.")
            listener.onProducts(this.storeCode, result, null, null)
            return
        }

        // The two lists convert independently: a null input list stays null, a non-null one may
        // shrink when a converter returns null, and on failure both stay null.
        getService().queryPurchases(activity) { result, subscriptions, products ->
            var subscription: ArrayList<PurchasableItem>? = null
            var resultProducts: ArrayList<PurchasableItem>? = null
            if (result.f()) {
                subscription = if (subscriptions != null) {
                    val subscriptionItems = ArrayList<PurchasableItem>()
                    for (productDetail in subscriptions) {
                        productDetailsToItem(productDetail)?.let { subscriptionItems.add(it) }
                    }
                    subscriptionItems
                } else {
                    null
                }
                resultProducts = if (products != null) {
                    val productItems = ArrayList<PurchasableItem>()
                    for (product in products) {
                        productToItem(product)?.let { productItems.add(it) }
                    }
                    productItems
                } else {
                    null
                }
            }

            listener.onProducts(storeCode, result, subscription, resultProducts)
            installOneStoreIfNeeded(activity, result)
        }
    }

    /**
     * Written by purchase() and read by internalPurchasesUpdatedListener; holds the last activity
     * passed in and is never cleared in this class.
     */
    private var launchPurchaseActivity: Activity? = null

    /**
     * No callback is passed here: the payload goes under the key gamebasePayload and the outcome
     * comes back only through internalPurchasesUpdatedListener.
     */
    override fun purchase(activity: Activity, params: PurchaseParams) {
        launchPurchaseActivity = activity
        val flowParams = n_2.f()
            .k(params.productId)
            .g("gamebasePayload", params.payload)
            .h(params.developerPayload)

        getService().queryProducts(activity, flowParams.a())
    }

    /**
     * Every store call passes through here, so each one first re-applies d_2.d() via setUserId;
     * throws GbIapServiceNotInitException before initialize() or after dispose().
     */
    @Synchronized
    fun getService(): StoreWrapper {
        val storeWrapper = this.service
        if (storeWrapper == null) {
            val exception = GbIapServiceNotInitException(
                "The IapService is not valid. " + "You must activate the service by calling GbIapModule.initialize().")
            throw exception
        }
        storeWrapper.setUserId(d_2.d())
        return this.service!!
    }

    /**
     * Example: storeCode "gg" with a null activity gives false, while "ONESTORE" with a null
     * activity gives true.
     */
    private fun isActivityRequired(activity: Activity?): Boolean {
        return activity == null && !"GG".equals(storeCode, ignoreCase = true)
    }

    /**
     * Matching is case-sensitive: "Real" or any unknown zone falls to e_2.d, the same value as
     * "real".
     */
    private fun resolveServiceZone(zone: String): e_2 {
        return when (zone) {
            "real" -> e_2.d
            "alpha" -> e_2.b
            "beta" -> e_2.c
            else -> e_2.d
        }
    }

    /**
     * Unlike the update-batch path, this does not check whether the activity is finishing.
     */
    private fun installOneStoreIfNeeded(activity: Activity?, result: s_2) {
        if ("ONESTORE" == storeCode) {
            if (result.b() == 302 && activity != null) {
                OneStoreInstaller.install(activity, SetupInstallResultLogger())
            }
        }
    }

    /**
     * Used by installOneStoreIfNeeded; InstallResultLogger has the same body and serves the update
     * listener.
     */
    private class SetupInstallResultLogger : InstallResultListener {
        override fun onInstallResult(result: InstallResult) {
            h_2.e(TAG, "Install Result : ${result.message}")
        }
    }

    private class InstallResultLogger : InstallResultListener {
        override fun onInstallResult(result: InstallResult) {
            h_2.e(TAG, "Install Result : ${result.message}")
        }
    }

    private companion object {
        /**
         * Shared by every h_2 call in this class.
         */
        const val TAG = "GbIapModuleImpl"
    }
}
