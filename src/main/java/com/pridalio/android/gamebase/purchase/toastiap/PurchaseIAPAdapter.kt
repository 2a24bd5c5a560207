package com.pridalio.android.gamebase.purchase.toastiap

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import com.cynovio.android.iap.IapResult
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.GamebaseToastIapConfiguration
import com.pridalio.android.gamebase.base.purchase.GamebaseToastPurchasable
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus
import com.pridalio.android.gamebase.purchase.toastiap.core.IapDelegate
import com.pridalio.android.gamebase.purchase.toastiap.iap.GbIapInProgressException
import com.pridalio.android.gamebase.purchase.toastiap.iap.GbIapServiceNotInitException
import com.pridalio.android.gamebase.purchase.toastiap.model.PurchaseException
import com.pridalio.android.gamebase.purchase.toastiap.model.PurchaseFlowParams
import com.pridalio.android.gamebase.purchase.toastiap.module.ProductsResultListener
import com.pridalio.android.gamebase.purchase.toastiap.module.PurchaseResultListener
import com.pridalio.android.gamebase.purchase.toastiap.module.ReceiptResultListener
import com.pridalio.android.gamebase.purchase.toastiap.module.ReceiptsResultListener
import com.pridalio.android.gamebase.purchase.toastiap.module.SubscriptionStatusListener
import com.pridalio.android.gamebase.purchase.toastiap.module.toGamebaseException
import com.pridalio.android.gamebase.toastiap.GamebaseToastIap
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The Toast IAP purchase adapter: Gamebase purchase requests carried out through [IapDelegate].
 * Loaded by class name (ToastPurchasableLoader), so it keeps a public no-argument constructor.
 */
@Keep
class PurchaseIAPAdapter : GamebaseToastPurchasable {

    internal var cachedContext: WeakReference<Context> = WeakReference(null)

    /** Gets receipts that reach the store outside a purchase call (promotions, pending purchases). */
    internal var userPurchaseUpdatedListener: ((PurchasableReceipt) -> Unit)? = null

    private val processingPurchase = AtomicBoolean(false)

    @Volatile
    private var configuration: GamebaseToastIapConfiguration? = null

    internal fun setProcessingPurchase(processing: Boolean) {
        processingPurchase.set(processing)
    }

    internal fun createGbIapServiceNotInitGamebaseError(ex: Exception): GamebaseException =
        GamebaseError.newError(DOMAIN, GamebaseError.PURCHASE_NOT_INITIALIZED, ex)

    override fun init(gbIapConfiguration: GamebaseToastIapConfiguration): GamebaseException? {
        Logger.d(TAG, "init(${gbIapConfiguration.storeCode})")
        cachedContext = WeakReference(gbIapConfiguration.activity.applicationContext)
        return try {
            IapDelegate.initialize(gbIapConfiguration)
            configuration = gbIapConfiguration
            // Results that belong to no running purchase call are handed to the updated listener.
            IapDelegate.setEventListener(object : PurchaseResultListener {
                override fun onPurchaseResult(storeCode: String, purchaseException: PurchaseException) {
                    val receipt = purchaseException.receipt
                    if (purchaseException.isSuccess && receipt != null) {
                        userPurchaseUpdatedListener?.invoke(receipt)
                    } else {
                        Logger.w(TAG, "Purchase updated($storeCode) failed: ${purchaseException.message}")
                    }
                }
            })
            // A store broadcast of updated purchases (e.g. a redeemed promotion) looks for the
            // newest promotion receipt among the not-consumed purchases.
            GamebaseToastIap.purchaseReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    requestConsumablePurchases(
                        null,
                        gbIapConfiguration.storeCode,
                        PurchasableConfiguration.newBuilder().build(),
                        PurchaseIAPAdapterPromotionListener("onReceive", this@PurchaseIAPAdapter)
                    )
                }
            }
            null
        } catch (e: Exception) {
            Logger.w(TAG, "init() failed: $e")
            GamebaseError.newError(DOMAIN, GamebaseError.PURCHASE_EXTERNAL_LIBRARY_ERROR, e)
        }
    }

    override fun purchase(
        activity: Activity,
        storeCode: String,
        itemSeq: Long,
        gamebasePayload: JSONObject,
        callback: (PurchasableReceipt?, GamebaseException?) -> Unit,
    ) {
        if (!processingPurchase.compareAndSet(false, true)) {
            callback(null, GamebaseError.newError(DOMAIN, GamebaseError.PURCHASE_NOT_FINISHED_PREVIOUS_PURCHASING))
            return
        }
        // The itemSeq is turned into the store product id first; Purchase2 then starts the purchase.
        requestProductDetails(
            activity,
            storeCode,
            PurchaseIAPAdapterRequestProductId3(
                PurchaseIAPAdapterPurchase2(gamebasePayload, activity, storeCode, this, callback),
                itemSeq
            )
        )
    }

    override fun purchase(
        activity: Activity,
        storeCode: String,
        marketItemId: String,
        gamebaseProductId: String,
        gamebasePayload: JSONObject,
        developerPayload: String?,
        callback: (PurchasableReceipt?, GamebaseException?) -> Unit,
    ) {
        if (!processingPurchase.compareAndSet(false, true)) {
            callback(null, GamebaseError.newError(DOMAIN, GamebaseError.PURCHASE_NOT_FINISHED_PREVIOUS_PURCHASING))
            return
        }
        if (!gamebasePayload.has("gamebaseProductId")) {
            gamebasePayload.put("gamebaseProductId", gamebaseProductId)
        }
        val params = PurchaseFlowParams.Builder()
            .setProductId(marketItemId)
            .setGamebasePayload(gamebasePayload.toString())
            .setDeveloperPayload(developerPayload)
            .build()
        try {
            IapDelegate.purchaseItem(activity, storeCode, params, ReceiptResultListener { code, iapResult, receipt ->
                setProcessingPurchase(false)
                if (iapResult.isSuccess) {
                    Logger.d(TAG, "purchase($code) succeeded: $receipt")
                    callback(receipt, null)
                } else {
                    callback(null, iapResult.toGamebaseException(DOMAIN))
                }
            })
        } catch (ex: GbIapInProgressException) {
            setProcessingPurchase(false)
            callback(null, GamebaseError.newError(DOMAIN, GamebaseError.PURCHASE_NOT_FINISHED_PREVIOUS_PURCHASING, ex))
        } catch (ex: GbIapServiceNotInitException) {
            setProcessingPurchase(false)
            callback(null, createGbIapServiceNotInitGamebaseError(ex))
        } catch (ex: IllegalStateException) {
            setProcessingPurchase(false)
            callback(null, createGbIapServiceNotInitGamebaseError(ex))
        }
    }

    override fun requestActivatedPurchases(
        activity: Activity,
        storeCode: String,
        purchasableConfiguration: PurchasableConfiguration,
        callback: (List<PurchasableReceipt>?, GamebaseException?) -> Unit,
    ) {
        runStoreCall(callback) {
            IapDelegate.requestPurchase(activity, storeCode, purchasableConfiguration, receiptsListener(callback))
        }
    }

    override fun requestConsumablePurchases(
        activity: Activity?,
        storeCode: String,
        purchasableConfiguration: PurchasableConfiguration,
        callback: (List<PurchasableReceipt>?, GamebaseException?) -> Unit,
    ) {
        runStoreCall(callback) {
            IapDelegate.queryProductDetails(activity, storeCode, purchasableConfiguration, receiptsListener(callback))
        }
    }

    override fun requestProductDetails(
        activity: Activity,
        storeCode: String,
        callback: (List<PurchasableItem>?, List<PurchasableItem>?, GamebaseException?) -> Unit,
    ) {
        try {
            IapDelegate.queryProducts(activity, storeCode, object : ProductsResultListener {
                override fun onItemsResult(
                    storeCode: String,
                    iapResult: IapResult,
                    purchasableItemList: List<PurchasableItem>?,
                    storeItemList: List<PurchasableItem>?,
                ) {
                    if (iapResult.isSuccess) {
                        callback(purchasableItemList, storeItemList, null)
                    } else {
                        callback(null, null, iapResult.toGamebaseException(DOMAIN))
                    }
                }
            })
        } catch (ex: Exception) {
            callback(null, null, createGbIapServiceNotInitGamebaseError(ex))
        }
    }

    override fun requestSubscriptionsStatus(
        activity: Activity,
        storeCode: String,
        purchasableConfiguration: PurchasableConfiguration,
        callback: (List<PurchasableSubscriptionStatus>?, GamebaseException?) -> Unit,
    ) {
        runStoreCall(callback) {
            IapDelegate.queryOwnedPurchases(activity, storeCode, object : SubscriptionStatusListener {
                override fun onSubscriptionStatusResult(
                    storeCode: String,
                    iapResult: IapResult,
                    subscriptionStatuses: List<PurchasableSubscriptionStatus>?,
                ) {
                    if (iapResult.isSuccess) {
                        callback(subscriptionStatuses, null)
                    } else {
                        callback(null, iapResult.toGamebaseException(DOMAIN))
                    }
                }
            })
        }
    }

    private fun receiptsListener(callback: (List<PurchasableReceipt>?, GamebaseException?) -> Unit) =
        object : ReceiptsResultListener {
            override fun onReceiptsResult(storeCode: String, iapResult: IapResult, receipts: List<PurchasableReceipt>?) {
                if (iapResult.isSuccess) {
                    callback(receipts, null)
                } else {
                    callback(null, iapResult.toGamebaseException(DOMAIN))
                }
            }
        }

    /** A store that was never initialized answers with PURCHASE_NOT_INITIALIZED. */
    private fun <T> runStoreCall(callback: (T?, GamebaseException?) -> Unit, call: () -> Unit) {
        try {
            call()
        } catch (ex: GbIapServiceNotInitException) {
            callback(null, createGbIapServiceNotInitGamebaseError(ex))
        } catch (ex: IllegalStateException) {
            callback(null, createGbIapServiceNotInitGamebaseError(ex))
        }
    }

    private companion object {
        const val TAG = "PurchaseIAPAdapter"
        const val DOMAIN = "com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter"
    }
}
