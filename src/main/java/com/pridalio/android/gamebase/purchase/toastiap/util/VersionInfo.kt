package com.pridalio.android.gamebase.purchase.toastiap.util

/**
 * Version of this purchase module.
 */
object VersionInfo {

    /**
     * Same literal as PurchaseGg.getAdapterVersion().
     */
    const val version = "2.76.0"
}
