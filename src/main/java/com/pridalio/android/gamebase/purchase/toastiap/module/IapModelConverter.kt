/*
 * Converts IAP library models into Gamebase purchase models by copying fields one to one. These
 * cover products, product details, purchases, subscription statuses and error results. Product
 * sequences are parsed to Long, with -1 on failure. The Gamebase product id is read from the JSON
 * in the "gamebasePayload" extra of each purchase or status.
 */
package com.pridalio.android.gamebase.purchase.toastiap.module

import com.cynovio.android.iap.IapProduct
import com.cynovio.android.iap.IapProductDetails
import com.cynovio.android.iap.IapPurchase
import com.cynovio.android.iap.IapResult
import com.cynovio.android.iap.SubscriptionStatus
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus
import org.json.JSONObject

// Maps the IAP result code to a Gamebase purchase error code.
internal fun IapResult.toGamebaseException(domain: String): GamebaseException = GamebaseError.newError(domain, when (code) {
    // Only codes 1 and 106 have their own mapping. For example, code 106 gives 4007, while code 0
    // or 999 falls to 4201. The original code, message and cause are kept in the wrapped exception
    // under the domain "CynoVioIap".
    1 -> 4002
    106 -> 4007
    else -> 4201
}, GamebaseException("CynoVioIap", code, message, cause))

internal fun toProductItem(product: IapProduct) =
    PurchasableItem().also {
        it.marketItemId = product.productId
        it.itemSeq = product.productSequence.parseItemSeq()
        it.productType = product.productType
        it.itemName = product.productTitle
        it.localizedDescription = product.productDescription
        it.isActive = product.isActivated
    }

internal fun toProductDetailsItem(productDetails: IapProductDetails) =
    PurchasableItem().also {
        it.itemSeq = productDetails.productSequence.parseItemSeq()
        it.price = productDetails.price
        it.currency = productDetails.priceCurrencyCode
        it.itemName = productDetails.productTitle
        it.marketItemId = productDetails.productId
        it.productType = productDetails.productType
        it.isActive = productDetails.isActivated
        it.localizedPrice = productDetails.localizedPrice
        // The store title fills both itemName and localizedTitle; no separate localized title is
        // read.
        it.localizedTitle = productDetails.productTitle
        it.localizedDescription = productDetails.productDescription
    }

internal fun toPurchaseReceipt(purchase: IapPurchase) =
    PurchasableReceipt().also {
        it.itemSeq = purchase.productSeq.parseItemSeq()
        it.marketItemId = purchase.productId
        // A missing extra, malformed JSON, or JSON without the key all leave gamebaseProductId
        // null.
        it.gamebaseProductId = purchase.getExtra("gamebasePayload").parseGamebaseProductId()
        it.price = purchase.price
        it.currency = purchase.priceCurrencyCode
        it.paymentSeq = purchase.paymentSequence
        it.purchaseToken = purchase.accessToken
        it.productType = purchase.productType
        it.paymentId = purchase.paymentId
        it.originalPaymentId = purchase.originalPaymentId
        it.payload = purchase.developerPayload
        it.purchaseTime = purchase.purchaseTime
        it.expiryTime = purchase.expiryTime
        it.userId = purchase.userId
        it.purchaseType = purchase.purchaseType
        it.storeCode = purchase.storeCode
    }

internal fun toSubscriptionStatus(status: SubscriptionStatus) =
    PurchasableSubscriptionStatus().also {
        it.storeCode = status.storeCode
        it.paymentId = status.paymentId
        it.originalPaymentId = status.originalPaymentId
        it.paymentSeq = status.paymentSequence
        it.marketItemId = status.productId
        it.itemSeq = status.productSequence.parseItemSeq()
        it.productType = status.productType
        it.userId = status.userId
        it.price = status.price
        it.currency = status.priceCurrencyCode
        it.purchaseToken = status.accessToken
        it.purchaseType = status.purchaseType
        it.purchaseTime = status.purchaseTime
        it.expiryTime = status.expiryTime
        it.payload = status.developerPayload
        it.statusCode = status.statusCode
        it.statusDescription = status.statusDescription
        // Parsed the same way as in toPurchaseReceipt, so both models give the same id for the
        // same payload.
        it.gamebaseProductId = status.getExtra("gamebasePayload").parseGamebaseProductId()
    }

private fun String?.parseGamebaseProductId(): String? {
    // Null and "" return here. For example, '{"gamebaseProductId":"p1"}' returns "p1".
    if (isNullOrEmpty()) return null
    val json = try {
        JSONObject(this)
    } catch (e: Exception) {
        // Text that cannot be parsed becomes an empty object. That object then fails the has()
        // check, so the function returns null instead of throwing.
        JSONObject()
    }
    if (!json.has("gamebaseProductId")) return null
    return try {
        json.getString("gamebaseProductId")
    } catch (e: Exception) {
        null
    }
}

/**
 * For example, "42" becomes 42, while "", "4.2" or a number beyond the Long range become -1.
 */
private fun String.parseItemSeq() = this.toLongOrNull() ?: -1L
