package com.pridalio.android.gamebase.purchase.gg

import androidx.annotation.Keep

import com.pridalio.android.gamebase.base.purchase.Purchasable

/**
 * Purchasable implementation of this adapter.
 */
@Keep
object PurchaseGg : Purchasable {
    /**
     * Returns the adapter module version.
     */
    override val adapterVersion: String
        // Hard-coded literal, identical to VersionInfo.version in the toastiap module.
        get() = "2.76.0"
}
