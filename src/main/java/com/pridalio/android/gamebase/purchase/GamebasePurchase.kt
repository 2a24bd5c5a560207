package com.pridalio.android.gamebase.purchase

import android.app.Activity
import arrow.core.Either
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.GamebasePurchasable
import com.pridalio.android.gamebase.base.purchase.GamebaseToastIapConfiguration
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus
import com.pridalio.android.gamebase.base.purchase.PurchaseProvider
import com.pridalio.android.gamebase.purchase.toastiap.core.MainThread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.coroutines.suspendCoroutine

/**
 * The purchase module of Gamebase: the products registered in the Gamebase console (read from the
 * Gamebase server) joined with the store's product details, purchases and receipts (through the
 * purchase adapter). Every result reaches the caller's callback on the main thread.
 */
class GamebasePurchase(private val webSocket: GamebaseWebSocket?) {

    enum class RequestItemType { ONLY_VALID, ALL }

    /** A product as the Gamebase server describes it. */
    class GamebaseProduct : ValueObject() {
        var gamebaseProductId: String? = null
        var marketItemId: String = ""
        var itemSeq: Long = -1
        var productType: String? = null
        var isActive: Boolean = false
        var productName: String? = null

        fun toPurchasableItem(): PurchasableItem = PurchasableItem().also {
            it.gamebaseProductId = gamebaseProductId
            it.marketItemId = marketItemId
            it.itemSeq = itemSeq
            it.productType = productType ?: ""
            it.isActive = isActive
            it.itemName = productName
        }
    }

    class GamebaseProductResponse : ValueObject() {
        var product: GamebaseProduct? = null

        companion object {
            /** Null when the text is no product answer. */
            @JvmStatic
            fun fromJson(json: String?): GamebaseProductResponse? = parse(json, GamebaseProductResponse::class.java)
        }
    }

    class GamebaseProductListResponse : ValueObject() {
        var products: List<GamebaseProduct>? = null
        var invalidProducts: List<GamebaseProduct>? = null

        companion object {
            @JvmStatic
            fun fromJson(json: String?): GamebaseProductListResponse? = parse(json, GamebaseProductListResponse::class.java)
        }
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @Volatile
    var purchasable: GamebasePurchasable? = null
        private set

    @Volatile
    private var iapAppKey: String? = null

    /** The last purchasable item list, used to name the Gamebase product of updated purchases. */
    @Volatile
    private var cachedItemList: List<PurchasableItem> = emptyList()

    fun getUserId(): String? = Gamebase.getUserID()

    private val storeCode: String?
        get() = GamebaseSystemInfo.getInstance().storeCode

    /**
     * Loads the purchase adapter and starts the IAP service for the store of the configuration.
     * Called when the IAP app key is known (launching).
     */
    fun initialize(configuration: GamebaseToastIapConfiguration): GamebaseException? {
        val newPurchasable = purchasable ?: try {
            PurchaseProvider.newPurchasable(PurchasableConfiguration.newBuilder().build())
        } catch (e: Exception) {
            Logger.w(TAG, "Purchase adapter not found: $e")
            return GamebaseError.newError(DOMAIN, GamebaseError.PURCHASE_NOT_INITIALIZED, e)
        }
        val error = newPurchasable.init(configuration)
        if (error == null) {
            purchasable = newPurchasable
            iapAppKey = configuration.appKey
        }
        return error
    }

    /** The item list of the store joined with the Gamebase console products. */
    fun requestItemListPurchasable(activity: Activity?, callback: GamebaseDataCallback<List<PurchasableItem>>?) {
        callback ?: return
        val check = checkReady(activity)
        if (check != null) {
            post(ItemListCheckFailureCallback(callback, check))
            return
        }
        scope.launch {
            val server = async { gbServerJob(this@GamebasePurchase, webSocket, RequestItemType.ONLY_VALID) }
            val store = async { withMain { externalPurchaseSdkJob(this@GamebasePurchase, purchasable, activity, RequestItemType.ONLY_VALID) } }
            val (products, serverError) = server.await()
            val (storeItems, storeError) = store.await()
            when {
                serverError != null -> post(ItemListServerFailureCallback(callback, serverError))
                storeError != null -> post(ItemListExternalPurchaseSdkFailureCallback(callback, storeError))
                else -> {
                    val items = joinItems(products.orEmpty(), storeItems.orEmpty())
                    cachedItemList = items
                    post(ItemListSuccessCallback(callback, items))
                }
            }
        }
    }

    /** Every product of the Gamebase console for this store, active or not; no store details. */
    fun requestItemListAtIAPConsole(activity: Activity?, callback: GamebaseDataCallback<List<PurchasableItem>>?) {
        callback ?: return
        scope.launch {
            val (products, error) = gbServerJob(this@GamebasePurchase, webSocket, RequestItemType.ALL)
            if (error != null) {
                post(ItemListServerFailureCallback(callback, error))
            } else {
                post(ItemListSuccessCallback(callback, products.orEmpty().map { it.toPurchasableItem() }))
            }
        }
    }

    fun requestPurchase(activity: Activity?, itemSeq: Long, callback: GamebaseDataCallback<PurchasableReceipt>?) {
        callback ?: return
        val check = checkReady(activity)
        if (check != null) {
            post(PurchaseCheckFailureCallback(callback, check))
            return
        }
        scope.launch {
            val (receipt, error) = withMain {
                purchasable!!.awaitPurchase(activity!!, storeCode!!, itemSeq, JSONObject())
            }
            post(PurchaseReceiptCallback(callback, receipt, error))
        }
    }

    fun requestPurchase(
        activity: Activity?,
        gamebaseProductId: String?,
        developerPayload: String?,
        callback: GamebaseDataCallback<PurchasableReceipt>?,
    ) {
        callback ?: return
        val check = checkReady(activity) ?: if (gamebaseProductId.isNullOrEmpty()) {
            GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.PURCHASE_NOT_EXIST_PRODUCT_ID, "gamebaseProductId is empty")
        } else null
        if (check != null) {
            post(PurchaseCheckFailureCallback(callback, check))
            return
        }
        scope.launch {
            val result = requestProduct(gamebaseProductId!!)
            val product = when (result) {
                is Either.Left -> {
                    post(PurchaseFailureCallback(callback, result.value ?: ApiErrors.nullResponseException()))
                    return@launch
                }
                is Either.Right -> result.value
            }
            if (product == null || !product.isActive) {
                val code = if (product == null) GamebaseError.PURCHASE_NOT_EXIST_PRODUCT_ID else GamebaseError.PURCHASE_INACTIVE_PRODUCT_ID
                post(PurchaseFailureCallback(callback, GamebaseError.newErrorWithAppendMessage(DOMAIN, code, gamebaseProductId)))
                return@launch
            }
            val payload = JSONObject().put("gamebaseProductId", gamebaseProductId)
            val (receipt, error) = withMain {
                purchasable!!.awaitProductPurchase(activity!!, storeCode!!, product, payload, developerPayload ?: "")
            }
            post(PurchaseResultCallback(callback, receipt, error))
        }
    }

    /** Purchases the store has not consumed (delivered) yet. */
    fun requestItemListOfNotConsumed(
        activity: Activity?,
        configuration: PurchasableConfiguration?,
        callback: GamebaseDataCallback<List<PurchasableReceipt>>?,
    ) {
        callback ?: return
        val check = checkReady(activity)
        if (check != null) {
            post(RequestItemListOfNotConsumedCallback(callback, null, check))
            return
        }
        scope.launch {
            val (receipts, error) = withMain {
                suspendCoroutine { continuation ->
                    purchasable!!.requestConsumablePurchases(
                        activity, storeCode!!, configuration ?: PurchasableConfiguration.newBuilder().build(),
                        RequestItemListOfNotConsumedInternalCallback(continuation)
                    )
                }
            }
            post(RequestItemListOfNotConsumedCallback(callback, receipts?.let { withProductIds(it) }, error))
        }
    }

    /** Subscriptions and other purchases that are active now. */
    fun requestActivatedPurchases(
        activity: Activity?,
        configuration: PurchasableConfiguration?,
        callback: GamebaseDataCallback<List<PurchasableReceipt>>?,
    ) {
        callback ?: return
        val check = checkReady(activity)
        if (check != null) {
            post(RequestActivatedPurchasesCallback(callback, null, check))
            return
        }
        scope.launch {
            val (receipts, error) = withMain {
                suspendCoroutine { continuation ->
                    purchasable!!.requestActivatedPurchases(
                        activity!!, storeCode!!, configuration ?: PurchasableConfiguration.newBuilder().build(),
                        RequestActivatedPurchasesInternalCallback(continuation)
                    )
                }
            }
            post(RequestActivatedPurchasesCallback(callback, receipts?.let { withProductIds(it) }, error))
        }
    }

    /**
     * The store retries unfinished transactions on its own when the service starts, so this
     * reports empty lists once the module is ready.
     */
    fun requestRetryTransaction(activity: Activity?, callback: GamebaseDataCallback<PurchasableRetryTransactionResult>?) {
        callback ?: return
        val check = checkReady(activity)
        if (check != null) {
            post(RetryTransactionErrorCallback(callback, check))
            return
        }
        post(RetryTransactionResultCallback(callback))
    }

    fun requestSubscriptionsStatus(
        activity: Activity?,
        configuration: PurchasableConfiguration?,
        callback: GamebaseDataCallback<List<PurchasableSubscriptionStatus>>?,
    ) {
        callback ?: return
        val check = checkReady(activity)
        if (check != null) {
            post(SubscriptionsStatusCallback(callback, null, check))
            return
        }
        scope.launch {
            val (statuses, error) = withMain {
                suspendCoroutine { continuation ->
                    purchasable!!.requestSubscriptionsStatus(
                        activity!!, storeCode!!, configuration ?: PurchasableConfiguration.newBuilder().build(),
                        SubscriptionsStatusContinuation(continuation)
                    )
                }
            }
            post(SubscriptionsStatusCallback(callback, statuses, error))
        }
    }

    /** A receipt that came from the store outside a purchase call: named and sent as an event. */
    fun onPurchaseUpdated(receipt: PurchasableReceipt) {
        PurchaseUpdatedListener(receipt).invoke(cachedItemList)
    }

    private suspend fun requestProduct(gamebaseProductId: String): Either<GamebaseException?, GamebaseProduct?> {
        val socket = webSocket ?: return Either.Left(notInitialized("webSocket is null"))
        return suspendCoroutine { continuation ->
            val request = GetProductRequest(getUserId(), gamebaseProductId)
            socket.sendRequest(request, GetProductCallback(gamebaseProductId, continuation, request))
        }
    }

    /** Fills in the Gamebase product id of receipts from the cached item list. */
    private fun withProductIds(receipts: List<PurchasableReceipt>): List<PurchasableReceipt> {
        val items = cachedItemList
        receipts.forEach { receipt ->
            if (receipt.gamebaseProductId.isNullOrEmpty()) {
                items.singleOrNull { it.marketItemId == receipt.marketItemId }?.let {
                    receipt.gamebaseProductId = it.gamebaseProductId
                }
            }
        }
        return receipts
    }

    private fun checkReady(activity: Activity?): GamebaseException? = when {
        activity == null -> GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.PURCHASE_NOT_INITIALIZED, "activity is null")
        purchasable == null -> notInitialized("purchase adapter is not initialized")
        storeCode.isNullOrEmpty() -> notInitialized("storeCode is empty")
        else -> null
    }

    private fun notInitialized(message: String) =
        GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.PURCHASE_NOT_INITIALIZED, message)

    private fun post(task: () -> Unit) = MainThread.post(task)

    /** Store adapters are called on the main thread. */
    private suspend fun <T> withMain(block: suspend () -> T): T =
        withContext(mainDispatcher) { block() }

    companion object {
        private const val TAG = "GamebasePurchase"
        private val DOMAIN = GamebasePurchase::class.java.name

        /** Runs coroutine steps on the Android main thread. */
        private val mainDispatcher = java.util.concurrent.Executor { MainThread.post { it.run() } }.asCoroutineDispatcher()

        private fun <T> parse(json: String?, type: Class<T>): T? {
            if (json.isNullOrEmpty()) return null
            return try {
                // The answer may carry its data at the top level or under "body".
                val root = JSONObject(json)
                val body = root.optJSONObject("body") ?: root
                ValueObject.fromJson(body.toString(), type)
            } catch (e: Exception) {
                Logger.w(TAG, "parse failed: ${e.message}")
                null
            }
        }

        /**
         * The store items that are also Gamebase console products, with the Gamebase product id
         * and itemSeq of the console.
         */
        private fun joinItems(products: List<GamebaseProduct>, storeItems: List<PurchasableItem>): List<PurchasableItem> =
            storeItems.mapNotNull { item ->
                val product = products.firstOrNull { it.marketItemId == item.marketItemId } ?: return@mapNotNull null
                item.gamebaseProductId = product.gamebaseProductId
                item.itemSeq = product.itemSeq
                item.isActive = product.isActive
                if (item.itemName.isNullOrEmpty()) item.itemName = product.productName
                item
            }

        @JvmStatic
        suspend fun requestGbServerItemList(
            purchase: GamebasePurchase,
            webSocket: GamebaseWebSocket,
            requestItemType: RequestItemType,
        ): Pair<List<GamebaseProduct>?, GamebaseException?> = suspendCoroutine { continuation ->
            val request = GetProductsRequest(purchase.getUserId())
            webSocket.sendRequest(request, GetProductsCallback(requestItemType, continuation, request))
        }

        @JvmStatic
        suspend fun requestExternalPurchaseSdk(
            purchase: GamebasePurchase,
            purchasable: GamebasePurchasable,
            activity: Activity?,
            userId: String?,
            requestItemType: RequestItemType,
        ): Pair<List<PurchasableItem>?, GamebaseException?> {
            val storeCode = purchase.storeCode
            if (activity == null || storeCode.isNullOrEmpty()) {
                return null to purchase.notInitialized("activity or storeCode missing (user: $userId)")
            }
            return suspendCoroutine { continuation ->
                purchasable.requestProductDetails(activity, storeCode, MergeProductDetailsContinuation(requestItemType, continuation))
            }
        }

        // Entry points of the PurchaseFacade: a null module (Gamebase not initialized) fails the
        // callback at once.

        @JvmStatic
        fun requestReceiptByItemSeq(purchase: GamebasePurchase?, activity: Activity?, itemSeq: Long, callback: GamebaseDataCallback<PurchasableReceipt>?) {
            purchase?.requestPurchase(activity, itemSeq, callback) ?: notReady(callback)
        }

        @JvmStatic
        fun requestItemList(purchase: GamebasePurchase?, activity: Activity?, callback: GamebaseDataCallback<List<PurchasableItem>>?) {
            purchase?.requestItemListPurchasable(activity, callback) ?: notReady(callback)
        }

        @JvmStatic
        fun requestReceiptList(purchase: GamebasePurchase?, activity: Activity?, configuration: PurchasableConfiguration?, callback: GamebaseDataCallback<List<PurchasableReceipt>>?) {
            purchase?.requestItemListOfNotConsumed(activity, configuration, callback) ?: notReady(callback)
        }

        @JvmStatic
        fun purchaseReceiptByProductId(purchase: GamebasePurchase?, activity: Activity?, gamebaseProductId: String?, payload: String?, callback: GamebaseDataCallback<PurchasableReceipt>?) {
            purchase?.requestPurchase(activity, gamebaseProductId, payload, callback) ?: notReady(callback)
        }

        @JvmStatic
        fun requestPurchasedItems(purchase: GamebasePurchase?, activity: Activity?, callback: GamebaseDataCallback<List<PurchasableItem>>?) {
            purchase?.requestItemListAtIAPConsole(activity, callback) ?: notReady(callback)
        }

        @JvmStatic
        fun requestReceiptListByConfiguration(purchase: GamebasePurchase?, activity: Activity?, configuration: PurchasableConfiguration?, callback: GamebaseDataCallback<List<PurchasableReceipt>>?) {
            purchase?.requestActivatedPurchases(activity, configuration, callback) ?: notReady(callback)
        }

        @JvmStatic
        fun requestRetryTransaction(purchase: GamebasePurchase?, activity: Activity?, callback: GamebaseDataCallback<PurchasableRetryTransactionResult>?) {
            purchase?.requestRetryTransaction(activity, callback) ?: notReady(callback)
        }

        @JvmStatic
        fun requestSubscriptionStatus(purchase: GamebasePurchase?, activity: Activity?, configuration: PurchasableConfiguration?, callback: GamebaseDataCallback<List<PurchasableSubscriptionStatus>>) {
            purchase?.requestSubscriptionsStatus(activity, configuration, callback) ?: notReady(callback)
        }

        private fun <T> notReady(callback: GamebaseDataCallback<T>?) {
            callback ?: return
            val error = GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.NOT_INITIALIZED, "Gamebase purchase is not initialized")
            MainThread.post { callback.onCallback(null, error) }
        }
    }
}

/** Purchases a Gamebase console product by its store item id. */
internal fun GamebasePurchasable.purchase(
    activity: Activity,
    storeCode: String,
    product: GamebasePurchase.GamebaseProduct,
    gamebasePayload: JSONObject?,
    developerPayload: String,
    callback: (PurchasableReceipt?, GamebaseException?) -> Unit,
) = purchase(activity, storeCode, product.marketItemId, product.gamebaseProductId ?: "", gamebasePayload, developerPayload, callback)
