/*
 * Converts types from the imported store library into Gamebase purchase models: an s becomes a
 * GamebaseException, an i or j a PurchasableItem, an l a PurchasableReceipt and a w a
 * PurchasableSubscriptionStatus. Each converter copies getter results onto a fresh model, and two
 * private helpers parse the item sequence number and the Gamebase product ID out of strings.
 */
package com.pridalio.android.gamebase.purchase.toastiap.store

import com.cynovio.android.iap.i
import com.cynovio.android.iap.j
import com.cynovio.android.iap.l
import com.cynovio.android.iap.s
import com.cynovio.android.iap.w
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus
import org.json.JSONObject

fun s.toGamebaseException(domain: String): GamebaseException {
    // Maps the NHN Cloud IAP result code to a Gamebase purchase error code.
    val gbError = when (b()) {
        1 -> 4002
        10 -> 4008
        106 -> 4007
        else -> 4201
    }
    // The b(), c() and a() values are kept in a nested GamebaseException under the "CynoVioIap"
    // domain, so the source values survive even when b() falls into the catch-all 4201, e.g. b()
    // of 5.
    return GamebaseError.newError(domain, gbError, GamebaseException("CynoVioIap", b(), c(), a()))
}

fun toItem(product: i): PurchasableItem =
    PurchasableItem().apply {
        marketItemId = product.c()
        itemSeq = product.d().parseItemSeq()
        productType = product.f()
        itemName = product.e()
        localizedDescription = product.b()
        isActive = product.g()
    }

/**
 * Unlike the i overload, this one also fills price, currency and localized price, and uses e() for
 * both itemName and localizedTitle.
 */
fun toItem(productDetails: j): PurchasableItem =
    PurchasableItem().apply {
        itemSeq = productDetails.d().parseItemSeq()
        price = productDetails.n()
        currency = productDetails.p()
        itemName = productDetails.e()
        marketItemId = productDetails.c()
        productType = productDetails.f()
        isActive = productDetails.g()
        localizedPrice = productDetails.m()
        localizedTitle = productDetails.e()
        localizedDescription = productDetails.b()
    }

fun toReceipt(purchase: l): PurchasableReceipt =
    PurchasableReceipt().apply {
        itemSeq = purchase.l().parseItemSeq()
        marketItemId = purchase.k()
        // The product ID comes from JSON in the string d returns for "gamebasePayload", while b()
        // is copied as-is into payload.
        gamebaseProductId = purchase.d("gamebasePayload").parseGamebaseProductId()
        price = purchase.i()
        currency = purchase.j()
        paymentSeq = purchase.h()
        purchaseToken = purchase.a()
        productType = purchase.m()
        paymentId = purchase.g()
        originalPaymentId = purchase.f()
        payload = purchase.b()
        purchaseTime = purchase.n()
        expiryTime = purchase.c()
        userId = purchase.q()
        purchaseType = purchase.o()
        storeCode = purchase.p()
    }

fun toSubscriptionStatus(status: w): PurchasableSubscriptionStatus =
    PurchasableSubscriptionStatus().apply {
        storeCode = status.r()
        paymentId = status.f()
        originalPaymentId = status.e()
        paymentSeq = status.g()
        marketItemId = status.k()
        itemSeq = status.l().parseItemSeq()
        productType = status.m()
        userId = status.t()
        price = status.i()
        currency = status.j()
        purchaseToken = status.a()
        purchaseType = status.o()
        purchaseTime = status.n()
        expiryTime = status.c()
        payload = status.b()
        statusCode = status.p()
        statusDescription = status.q()
        gamebaseProductId = status.d("gamebasePayload").parseGamebaseProductId()
    }

/**
 * Returns null for null or empty input, for text that is not a JSON object (it falls back to an
 * empty object without the key), for a missing key, or when reading the key as a string throws;
 * e.g. {"gamebaseProductId":"p1"} yields "p1".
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
 * Text that is not a valid Long, e.g. "" or "12a", becomes -1, while "42" becomes 42.
 */
private fun String.parseItemSeq(): Long = toLongOrNull() ?: -1L
