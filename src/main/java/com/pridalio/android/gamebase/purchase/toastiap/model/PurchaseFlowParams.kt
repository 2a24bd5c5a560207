/*
 * Holds the values for one purchase request and can only be made through the nested builder,
 * because the constructor is private. Every instance therefore passes the productId check in init.
 */
package com.pridalio.android.gamebase.purchase.toastiap.model

import com.pridalio.android.gamebase.Preconditions

class PurchaseFlowParams private constructor(
    val productId: String,
    val gamebasePayload: String?,
    val developerPayload: String?
) {
    init {
        // This check runs on every build(). The builder's productId defaults to an empty string,
        // so calling build() without setProductId passes an empty string to this check.
        Preconditions.checkArgument(productId, "productId")
    }

    data class Builder(
        private var productId: String = "",
        private var gamebasePayload: String? = null,
        private var developerPayload: String? = null
    ) {
        fun setDeveloperPayload(developerPayload: String?) = apply { this.developerPayload = developerPayload }
        fun setGamebasePayload(gamebasePayload: String?) = apply { this.gamebasePayload = gamebasePayload }
        fun setProductId(productId: String) = apply { this.productId = productId }

        fun build() = PurchaseFlowParams(productId, gamebasePayload, developerPayload)
    }
}
