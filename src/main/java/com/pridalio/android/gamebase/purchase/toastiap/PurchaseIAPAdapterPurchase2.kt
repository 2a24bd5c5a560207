/*
 * Receives the result of a product-id lookup and either starts a store purchase or reports the
 * lookup error to the caller. On success it builds PurchaseFlowParams from the product id and the
 * serialized payload, then calls IapDelegate.purchaseItem. The store's answer is routed into
 * onPurchaseResponse. For every outcome it handles, the adapter's processing flag is cleared
 * before the caller's callback receives either a receipt or a GamebaseException.
 */
package com.pridalio.android.gamebase.purchase.toastiap

import android.app.Activity
import com.cynovio.android.iap.IapResult
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.getInternalReport
import com.pridalio.android.gamebase.purchase.toastiap.iap.GbIapInProgressException
import com.pridalio.android.gamebase.purchase.toastiap.iap.GbIapServiceNotInitException
import com.pridalio.android.gamebase.purchase.toastiap.core.IapDelegate
import com.pridalio.android.gamebase.purchase.toastiap.model.PurchaseFlowParams
import com.pridalio.android.gamebase.purchase.toastiap.module.ReceiptResultListener
import com.pridalio.android.gamebase.purchase.toastiap.module.toGamebaseException
import com.pridalio.android.gamebase.purchase.toastiap.util.isValidReceipt
import org.json.JSONObject

/**
 * IAP Purchase 요청 및 응답 콜백 처리
 *
 * [onPurchaseResponse]: Purchase 응답 결과 처리
 */
internal class PurchaseIAPAdapterPurchase2(
    private val gamebasePayload: JSONObject,
    private val activity: Activity,
    private val storeCode: String,
    private val adapter: PurchaseIAPAdapter,
    private val callback: (PurchasableReceipt?, GamebaseException?) -> Unit
) : (String?, GamebaseException?) -> Unit {
    override fun invoke(valProductId: String?, gbException: GamebaseException?) {
        // Start purchasing an item.
        if (gbException == null) {
            // The `!!` relies on the lookup passing a non-null product id whenever the exception
            // is null. PurchaseIAPAdapterRequestProductId3 only does this with a non-empty id.
            val purchaseRequest = PurchaseFlowParams.Builder()
                .setProductId(valProductId!!)
                .setGamebasePayload(gamebasePayload.toString())
                .build()

            try {
                // The lambda's storeCode parameter shadows the constructor field, so the response
                // logs the store code the delegate reports back.
                IapDelegate.purchaseItem(activity, storeCode, purchaseRequest, ReceiptResultListener { storeCode, iapResult, receipt ->
                    onPurchaseResponse(
                        adapter,
                        callback,
                        activity,
                        storeCode,
                        iapResult,
                        receipt
                    )
                })
            } catch (ex: GbIapInProgressException) {
                // A purchase already in progress is turned into error code 4003. The flag is
                // cleared so that later purchases are not blocked.
                adapter.setProcessingPurchase(false)
                callback(null, GamebaseError.newError("com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter", 4003, ex))
                return
            } catch (ex: GbIapServiceNotInitException) {
                adapter.setProcessingPurchase(false)
                // The adapter builds the error for an uninitialized IAP service, so its code and
                // message come from there rather than from this class.
                val error = adapter.createGbIapServiceNotInitGamebaseError(ex)
                callback(null, error)
                return
            }
        } else {
            // The lookup error is passed through unchanged after the processing flag is cleared.
            adapter.setProcessingPurchase(false)
            callback(null, gbException)
        }
    }

    private fun onPurchaseResponse(
        adapter: PurchaseIAPAdapter,
        callback: (PurchasableReceipt?, GamebaseException?) -> Unit,
        activity: Activity,
        storeCode: String,
        iapResult: IapResult,
        receipt: PurchasableReceipt?
    ) {
        // The flag is cleared before any callback runs, so code inside the callback can start
        // another purchase.
        adapter.setProcessingPurchase(false)

        val funcName = "purchase.onPurchaseResponse"
        if (iapResult.isSuccess) {
            Logger.d("PurchaseIAPAdapter", "$funcName() is succeeded : $storeCode, $receipt")
            // The caller gets the receipt before it is checked. An invalid receipt is still
            // returned as a success and is only reported internally afterwards.
            callback(receipt, null)

            if (!isValidReceipt(receipt)) {
                getInternalReport(activity.applicationContext)?.reportPurchaseInvalidReceipt(receipt)
            }
        } else {
            // A failed IapResult is converted into a GamebaseException under the adapter's domain
            // name, and no receipt is returned.
            val gbException = iapResult.toGamebaseException("com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter")
            Logger.w("PurchaseIAPAdapter", "$funcName() is failed : $gbException")
            callback(null, gbException)
        }
    }
}
