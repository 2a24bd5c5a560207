package com.pridalio.android.gamebase.purchase.toastiap.module

import com.cynovio.android.iap.f
import com.cynovio.android.iap.g_2
import com.cynovio.android.iap.i_2
import com.cynovio.android.iap.p_2
import com.cynovio.android.iap.t_2
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus
import org.json.JSONObject

// Maps the IAP result code to a Gamebase purchase error code.
internal fun p_2.toGamebaseException(domain: String): GamebaseException = GamebaseError.newError(domain, when (b()) {
    // Code 1 maps to 4002, 106 to 4007, and every other code to 4201. The original code, message
    // and cause stay in the wrapped exception.
    1 -> 4002
    106 -> 4007
    else -> 4201
}, GamebaseException("CynoVioIap", b(), message, cause))

internal fun toProductItem(product: f) =
    PurchasableItem().also {
        it.marketItemId = product.c()
        // A sequence that is not a whole number becomes -1 rather than failing the conversion.
        it.itemSeq = product.productSequence.parseItemSeq()
        it.productType = product.f()
        it.itemName = product.e()
        it.localizedDescription = product.b()
        it.isActive = product.g()
    }

internal fun toProductDetailsItem(productDetails: g_2) =
    PurchasableItem().also {
        it.itemSeq = productDetails.productSequence.parseItemSeq()
        it.price = productDetails.n()
        it.currency = productDetails.p()
        it.itemName = productDetails.e()
        it.marketItemId = productDetails.c()
        it.productType = productDetails.f()
        it.isActive = productDetails.g()
        it.localizedPrice = productDetails.m()
        // itemName and localizedTitle both take the same value.
        it.localizedTitle = productDetails.e()
        it.localizedDescription = productDetails.b()
    }

internal fun toPurchaseReceipt(purchase: i_2) =
    PurchasableReceipt().also {
        it.itemSeq = purchase.productSeq.parseItemSeq()
        it.marketItemId = purchase.k()
        // The product id is read from a JSON text stored under the "gamebasePayload" key, not from
        // a field of its own.
        it.gamebaseProductId = purchase.d("gamebasePayload").parseGamebaseProductId()
        it.price = purchase.i()
        it.currency = purchase.j()
        it.paymentSeq = purchase.h()
        it.purchaseToken = purchase.a()
        it.productType = purchase.m()
        it.paymentId = purchase.g()
        it.originalPaymentId = purchase.f()
        it.payload = purchase.b()
        it.purchaseTime = purchase.n()
        it.expiryTime = purchase.c()
        it.userId = purchase.q()
        it.purchaseType = purchase.o()
        it.storeCode = purchase.p()
    }

internal fun toSubscriptionStatus(status: t_2) =
    PurchasableSubscriptionStatus().also {
        it.storeCode = status.r()
        it.paymentId = status.f()
        it.originalPaymentId = status.e()
        it.paymentSeq = status.g()
        it.marketItemId = status.k()
        it.itemSeq = status.productSeq.parseItemSeq()
        it.productType = status.m()
        it.userId = status.t()
        it.price = status.i()
        it.currency = status.j()
        it.purchaseToken = status.a()
        it.purchaseType = status.o()
        it.purchaseTime = status.n()
        it.expiryTime = status.c()
        it.payload = status.b()
        it.statusCode = status.p()
        it.statusDescription = status.q()
        it.gamebaseProductId = status.d("gamebasePayload").parseGamebaseProductId()
    }

/**
 * Null or empty input gives null. Text that is not a JSON object is treated as an empty object, so
 * it also gives null. Example: {"gamebaseProductId":"p1"} gives "p1".
 */
private fun String?.parseGamebaseProductId(): String? {
    if (isNullOrEmpty()) return null
    val json = try {
        JSONObject(this)
    } catch (e: Exception) {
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
 * Text that is not numeric or is outside the Long range becomes -1. Example: "123" gives 123 and
 * "abc" gives -1.
 */
private fun String.parseItemSeq() = this.toLongOrNull() ?: -1L
