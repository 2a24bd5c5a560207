/*
 * Wraps a Cynovio IAP service behind PurchaseStore for one store code. release() builds the
 * service with a purchases-updated callback that feeds onStoreResults, and each request reaches
 * the service through getService(), which throws before release() and after dispose(). Query
 * results are converted to Purchasable models and passed, with the store code, to the caller's
 * listener. Stores other than "GG" get a not-supported or missing-activity result in place of some
 * service calls, and "ONESTORE" results with code 302 open an install-or-update dialog. purchase()
 * records the activity that this dialog uses when updates later reach the listener set by
 * setUpdateListener.
 */
package com.pridalio.android.gamebase.purchase.toastiap.module

import android.app.Activity
import android.content.Context

import androidx.annotation.MainThread
import androidx.annotation.VisibleForTesting

import com.cynovio.android.CynoVioSdk
import com.cynovio.android.ServiceZone
import com.cynovio.android.iap.IapConfiguration
import com.cynovio.android.iap.IapLog
import com.cynovio.android.iap.IapProduct
import com.cynovio.android.iap.IapProductDetails
import com.cynovio.android.iap.IapPurchase
import com.cynovio.android.iap.IapResultException
import com.cynovio.android.iap.IapPurchaseFlowParams
import com.cynovio.android.iap.IapQueryPurchasesParams
import com.cynovio.android.iap.IapResult
import com.cynovio.android.iap.IapServices
import com.cynovio.android.iap.PurchaseUpdates
import com.cynovio.android.iap.SubscriptionStatus
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus
import com.pridalio.android.gamebase.purchase.toastiap.iap.GbIapServiceNotInitException
import com.pridalio.android.gamebase.purchase.toastiap.model.PurchaseException
import com.pridalio.android.gamebase.purchase.toastiap.model.PurchaseFlowParams
import com.pridalio.android.gamebase.purchase.toastiap.result.StoreInstallDialog
import com.pridalio.android.gamebase.purchase.toastiap.core.MainThread as MainThreadPoster
import com.pridalio.android.gamebase.purchase.toastiap.core.createErrorResult
import com.pridalio.android.gamebase.purchase.toastiap.core.createNotSupportedResultWithMessage

class GbIapModuleImpl(
    context: Context,
    val appKey: String,
    override val storeCode: String,
    private val serviceZone: String
) : PurchaseStore {
    private val TAG = "GbIapModuleImpl"
    /**
     * Holds the application context rather than the passed one, so the module does not keep an
     * Activity context alive; it is used only to build the IapConfiguration.
     */
    private val appContext: Context = context.applicationContext
    /**
     * Null before release() and after dispose(); every request method goes through getService(),
     * which turns null into GbIapServiceNotInitException.
     */
    private var service: IapClientWrapper? = null
    /**
     * Set to true by release() once the service exists; isAvailable() reports it.
     */
    private var initialized = false
    /**
     * Set by purchase() and read by onStoreResults to host the ONESTORE install dialog; it keeps
     * the last purchasing Activity referenced.
     */
    private var currentActivity: Activity? = null
    /**
     * Receives purchase updates from onStoreResults; set by setUpdateListener and cleared by
     * dispose(), after which updates are dropped.
     */
    private var purchaseListener: PurchaseUpdateListener? = null

    /**
     * 설정한 서비스 단계를 반환합니다.
     *
     * @return the service zone
     */
    fun getServiceZone(): String = serviceZone

    /**
     * Reads the flag under the same lock that release() holds while setting it.
     */
    @Synchronized
    override fun isAvailable(): Boolean = initialized

    /**
     * Registered in release() as the configuration's purchases-updated listener; each batch of
     * results is routed to onStoreResults with this module's store code.
     */
    private val installResultHandler = PurchaseUpdates.ProductsCallback { list ->
        onStoreResults(storeCode, this, list)
    }

    /**
     * 원스토어에서 설치가 필요한 결과(302)를 받으면 설치 또는 업데이트 다이얼로그를 띄웁니다.
     */
    private fun showOneStoreInstallDialog(activity: Activity?, iapResult: IapResult) {
        // Exact, case-sensitive match: a storeCode of "onestore" shows no dialog, unlike the
        // case-insensitive "GG" checks elsewhere; a null activity also skips it.
        if ("ONESTORE" == storeCode && iapResult.code == 302) {
            activity?.let {
                StoreInstallDialog.showInstallOrUpdateDialog(it) { result ->
                    IapLog.logDebug(TAG, "Install Result : ${result.message}")
                }
            }
        }
    }

    /**
     * 인앱 결제 서비스 설정 결과를 로그로 남깁니다.
     */
    private fun onSetupResult(module: GbIapModuleImpl, iapResult: IapResult) {
        if (iapResult.isSuccess) {
            IapLog.logInfo(TAG, "In-app purchase service setup process successful (${module.storeCode}).")
        } else {
            IapLog.logWarning(TAG, "Failed to setup in-app purchase service (${module.storeCode}): ${iapResult.message}", null)
        }
    }

    /**
     * 스토어에 등록된 상품 목록 조회 결과를 받습니다.
     */
    private fun onItemsResult(listener: ProductsResultListener, module: GbIapModuleImpl, activity: Activity?,
                              iapResult: IapResult, productList: List<IapProductDetails>?, detailsList: List<IapProduct>?) {
        var purchasableItemList: List<PurchasableItem>? = null
        var storeItemList: List<PurchasableItem>? = null
        // On failure both lists stay null even if the store sent data; on success a null input
        // list likewise yields null, not an empty list.
        if(iapResult.isSuccess) {
            if (productList != null) {
                // IapProductDetails entries become purchasableItemList via toProductDetailsItem,
                // while the IapProduct entries below become storeItemList via toProductItem.
                purchasableItemList = ArrayList<PurchasableItem>().apply {
                    productList.forEach { item ->
                        toProductDetailsItem(item).let {
                            add(it)
                        }
                    }
                }
            }
            if (detailsList != null) {
                storeItemList = ArrayList<PurchasableItem>().apply {
                    detailsList.forEach { item ->
                        toProductItem(item).let {
                            add(it)
                        }
                    }
                }
            }
        }

        // The listener is told first and the dialog comes after, so a 302 failure still reaches
        // the caller when no activity is available.
        listener.onItemsResult(module.storeCode, iapResult, purchasableItemList, storeItemList)
        module.showOneStoreInstallDialog(activity, iapResult)
    }

    /**
     * 구독 상품을 지원하지 않는 스토어임을 리스너에 알립니다.
     */
    private fun notifyPurchaseUnsupported(listener: ReceiptsResultListener, module: GbIapModuleImpl) {
        val message = "Subscription products are currently supported by Google Play Store only."
        listener.onReceiptsResult(module.storeCode, createNotSupportedResultWithMessage(message), null)
    }

    /**
     * 구매 내역 조회 결과를 받고, 필요하면 원스토어 설치 다이얼로그를 띄웁니다.
     */
    private fun onPurchaseReceiptsResult(listener: ReceiptsResultListener, module: GbIapModuleImpl,
                                         activity: Activity?, iapResult: IapResult, purchases: List<IapPurchase>?) {
        var result: List<PurchasableReceipt>? = null
        // Receipts are built only when the call succeeded and returned a list; for example,
        // success with purchases == null gives the listener null, not an empty list.
        if (iapResult.isSuccess && purchases != null) {
            result = ArrayList<PurchasableReceipt>().apply {
                purchases.forEach { purchase ->
                    toPurchaseReceipt(purchase).let { add(it) }
                }
            }
        }
        listener.onReceiptsResult(module.storeCode, iapResult, result)
        // Same conversion as onReceiptsResult, plus the ONESTORE code-302 dialog after the
        // listener call; queryProductDetails uses this path.
        module.showOneStoreInstallDialog(activity, iapResult)
    }

    /**
     * 주어진 결과를 구매 내역 없이 리스너에 전달합니다.
     */
    private fun notifyPurchaseResult(listener: ReceiptsResultListener, module: GbIapModuleImpl, iapResult: IapResult) {
        listener.onReceiptsResult(module.storeCode, iapResult, null)
    }

    /**
     * 구매 내역 조회 결과를 받습니다.
     */
    private fun onReceiptsResult(listener: ReceiptsResultListener, module: GbIapModuleImpl,
                                 iapResult: IapResult, purchases: List<IapPurchase>?) {
        var result: List<PurchasableReceipt>? = null
        if (iapResult.isSuccess && purchases != null) {
            result = ArrayList<PurchasableReceipt>().apply {
                purchases.forEach { purchase ->
                    toPurchaseReceipt(purchase).let { add(it) }
                }
            }
        }
        // No install dialog here; queryProducts uses this path, so a 302 result from it reaches
        // only the listener.
        listener.onReceiptsResult(module.storeCode, iapResult, result)
    }

    /**
     * 구독 상품을 지원하지 않는 스토어임을 구독 상태 리스너에 알립니다.
     */
    private fun notifySubscriptionUnsupported(listener: SubscriptionStatusListener, module: GbIapModuleImpl) {
        val message = "Subscription products are currently supported by Google Play Store only."
        listener.onSubscriptionStatusResult(module.storeCode, createNotSupportedResultWithMessage(message), null)
    }

    /**
     * 구독 상태 조회 결과를 받습니다.
     */
    private fun onSubscriptionStatusResult(listener: SubscriptionStatusListener, module: GbIapModuleImpl,
                                           iapResult: IapResult, subscriptionStatuses: List<SubscriptionStatus>?) {
        var result: List<PurchasableSubscriptionStatus>? = null
        // Statuses are passed on only for a successful call with a non-null list; otherwise the
        // listener gets null.
        if (iapResult.isSuccess && subscriptionStatuses != null) {
            result = ArrayList<PurchasableSubscriptionStatus>().apply {
                subscriptionStatuses.forEach { status ->
                    toSubscriptionStatus(status).let { add(it) }
                }
            }
        }
        listener.onSubscriptionStatusResult(module.storeCode, iapResult, result)
    }

    /**
     * 스토어로부터 구매 결과 목록을 수신하는 콜백 함수
     */
    private fun onStoreResults(storeCode: String, module: GbIapModuleImpl, results: List<IapResultException>) {
        // Every incoming result is kept, failures included, so the listener gets one
        // PurchaseException per result, in the same order.
        val purchaseList: MutableList<PurchaseException> = ArrayList()
        var isInstallOrUpdateDialogShow = false
        results.forEach { itemGoogleResult ->
            purchaseList.add(
                PurchaseException(
                    itemGoogleResult,
                    if (itemGoogleResult.isSuccess) {
                        // A receipt is attached only to successful results that carry a purchase;
                        // failed ones get null.
                        itemGoogleResult.purchase?.let { toPurchaseReceipt(it) }
                    } else {
                        null
                    }
                )
            )
            // Any single 302 sets the flag, so the dialog is shown at most once per batch; for
            // example, results [success, 302, 302] yield three entries and one dialog for
            // ONESTORE.
            if (itemGoogleResult.code == 302) {
                isInstallOrUpdateDialogShow = true
            }
        }
        if ("ONESTORE" == storeCode && isInstallOrUpdateDialogShow) {
            // Uses the Activity saved by the last purchase(); if none was saved or it is
            // finishing, no dialog is shown, but the listener is still notified.
            module.currentActivity?.let { activity ->
                if (!activity.isFinishing) {
                    StoreInstallDialog.showInstallOrUpdateDialog(activity) { result ->
                        IapLog.logDebug(TAG, "Install Result : ${result.message}")
                    }
                }
            }
        }
        // Called after the dialog step; with no listener set, or after dispose(), the batch is
        // dropped.
        module.purchaseListener?.onPurchaseUpdate(storeCode, purchaseList)
    }

    @Synchronized
    @MainThread
    override fun release() {
        IapLog.logDebug(TAG, "Initialize the TOAST In-app purchase service (${this.storeCode}).")

        // The main-thread check comes before the duplicate-service check and before any field is
        // touched.
        com.cynovio.android.util.Preconditions.checkMainThread("ToastIapModule#initialize() method should be called from the UI thread")
        // A second call without dispose() in between throws; dispose() resets service to null so
        // release() can run again.
        if (service != null) {
            throw IllegalStateException("_service is already created.")
        }
        // parsePhase maps the zone string and recognizes only exact "alpha", "beta" and "real";
        // for example, "Alpha" or "prod" falls back to REAL.
        val config = IapConfiguration.builder(appContext)
            .setAppKey(appKey)
            .setStoreCode(storeCode)
            .setServiceZone(parsePhase(serviceZone))
            .setPurchasesUpdatedListener(installResultHandler)
            .build()
        // getService() refreshes the user ID set here again before each request; the listener
        // added here only logs the setup outcome through onSetupResult.
        service = IapClientWrapper(IapServices.newService<PurchaseUpdates>(config)).also {
            it.setUserId(CynoVioSdk.getUserId())
            it.addPurchaseListener { iapResult -> this.onSetupResult(this, iapResult) }
        }
        // Set last, so if building the configuration or the service throws, the flag keeps its
        // earlier value.
        initialized = true
    }

    @Throws(GbIapServiceNotInitException::class)
    override fun queryProducts(activity: Activity?, configuration: PurchasableConfiguration, listener: ReceiptsResultListener) {
        // Case-insensitive: "gg" and "GG" both skip these checks, so for that store a null
        // activity is passed straight to the service.
        if (!"GG".equals(storeCode, true)) {
            // Without isAllStores, a non-GG store gets the not-supported result instead of a
            // service call.
            if (!configuration.isAllStores) {
                // Posted via MainThreadPoster, and the method returns before getService(), so this
                // path does not throw for an uninitialized module.
                MainThreadPoster.post {
                    notifyPurchaseUnsupported(listener, this)
                }
                return
            }

            if (activity == null) {
                val iapResult = createErrorResult("Activity cannot be null.")
                MainThreadPoster.post {
                    notifyPurchaseResult(listener, this, iapResult)
                }
                return
            }
        }

        // Only the isAllStores flag is forwarded in the query parameters.
        val params = IapQueryPurchasesParams.newBuilder()
            .setQueryAllStores(configuration.isAllStores)
            .build()
        // Results go through onReceiptsResult, which shows no ONESTORE dialog; if release() has
        // not run, getService() throws before any listener call.
        getService().requestPurchase(activity, params) { iapResult, purchases ->
            onReceiptsResult(listener, this, iapResult, purchases)
        }
    }

    override fun setUpdateListener(listener: PurchaseUpdateListener) {
        this.purchaseListener = listener
    }

    @Synchronized
    @MainThread
    override fun dispose() {
        IapLog.logDebug(TAG, "Dispose the In-app purchase service. (${this.storeCode}).")

        com.cynovio.android.util.Preconditions.checkMainThread("GbIapModule#dispose() method should be called from the UI thread")
        // Cleared before the service is disposed, so later updates reaching onStoreResults find no
        // listener.
        purchaseListener = null
        // After this, getService() throws until release() runs again; initialized and
        // currentActivity keep their values.
        service?.dispose()
        if (service != null) {
            service = null
        }
    }

    @Throws(GbIapServiceNotInitException::class)
    override fun queryPurchases(activity: Activity?, restore: Boolean, listener: SubscriptionStatusListener) {
        // Every store except "GG" (any case) gets the not-supported status result, posted via
        // MainThreadPoster, without touching the service.
        if (!"GG".equals(storeCode, true)) {
            MainThreadPoster.post {
                notifySubscriptionUnsupported(listener, this)
            }
            return
        }

        // The restore flag is passed through unchanged, and activity may be null here.
        getService().restorePurchases(activity, restore) { iapResult, subscriptionStatuses ->
            onSubscriptionStatusResult(listener, this, iapResult, subscriptionStatuses)
        }
    }

    @Throws(GbIapServiceNotInitException::class)
    override fun purchase(activity: Activity, params: PurchaseFlowParams) {
        // Saved so onStoreResults can show the ONESTORE install dialog when the purchase outcome
        // arrives as an update; it is set even if getService() then throws.
        this.currentActivity = activity

        // Carries the product ID, the developer payload, and the gamebase payload as the extra
        // named "gamebasePayload".
        val purchaseParams = IapPurchaseFlowParams.newBuilder()
            .setProductId(params.productId)
            .putExtra("gamebasePayload", params.gamebasePayload)
            .setDeveloperPayload(params.developerPayload)
            .build()

        // No callback is passed, so this method reports no outcome itself.
        getService().queryProductDetails(activity, purchaseParams)
    }

    @Throws(GbIapServiceNotInitException::class)
    override fun queryProductDetails(activity: Activity?, configuration: PurchasableConfiguration, listener: ReceiptsResultListener) {
        // Unlike queryProducts, this error is delivered directly on the caller's thread, not
        // through MainThreadPoster.post.
        if (isActivityMissing(activity)) {
            val iapResult = createErrorResult("Activity cannot be null.")
            listener.onReceiptsResult(this.storeCode, iapResult, null)
            return
        }

        // Same query parameters as queryProducts, but sent through requestSubscription and
        // answered via onPurchaseReceiptsResult, which can also show the ONESTORE dialog.
        val params = IapQueryPurchasesParams.newBuilder()
            .setQueryAllStores(configuration.isAllStores)
            .build()

        getService().requestSubscription(activity, params) { iapResult, purchases ->
            onPurchaseReceiptsResult(listener, this, activity, iapResult, purchases)
        }
    }

    @Throws(GbIapServiceNotInitException::class)
    override fun queryPurchaseStatus(activity: Activity?, listener: ProductsResultListener) {
        // Same rule as queryProductDetails: the error reaches the listener on the caller's thread,
        // with both item lists null.
        if (isActivityMissing(activity)) {
            val iapResult = createErrorResult("Activity cannot be null.")
            listener.onItemsResult(this.storeCode, iapResult, null, null)
            return
        }

        // The callback delivers in-app products and subscriptions, which onItemsResult maps to the
        // listener's two lists in that order.
        getService().setListener(activity) { iapResult, inAppProducts, subscriptions ->
            onItemsResult(listener, this, activity, iapResult, inAppProducts, subscriptions)
        }
    }

    /**
     * True only for a null activity on a non-GG store: null with "ONESTORE" counts as missing,
     * null with "gg" does not.
     */
    private fun isActivityMissing(activity: Activity?) = activity == null && !"GG".equals(this.storeCode, true)

    /**
     * Throws before release() or after dispose(). It refreshes the user ID from
     * CynoVioSdk.getUserId() on every access, before each request.
     */
    @VisibleForTesting
    @Synchronized
    @Throws(GbIapServiceNotInitException::class)
    fun getService(): IapClientWrapper {
        // The null check and the return run under the same lock that dispose() takes, so the
        // returned wrapper is the one just checked.
        service?.apply {
            setUserId(CynoVioSdk.getUserId())
        } ?: throw GbIapServiceNotInitException("The IapService is not valid. You must activate the service by calling GbIapModule.initialize().")
        return service!!
    }

    /**
     * 서비스 단계 문자열을 서비스 단계 값으로 변환합니다. 알 수 없는 값은 real 로 처리합니다.
     *
     * @param serviceZone 서비스 단계 문자열
     * @return 서비스 단계 값
     */
    private fun parsePhase(serviceZone: String): ServiceZone = when (serviceZone) {
        "alpha" -> ServiceZone.ALPHA
        "real" -> ServiceZone.REAL
        "beta" -> ServiceZone.BETA
        else -> ServiceZone.REAL
    }
}
