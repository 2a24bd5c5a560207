package com.pridalio.android.gamebase.base.purchase

/**
 * It defines a basic interface of Purchase Adapter.
 *
 */
internal interface Purchasable {
    /**
     * Nullable, so an implementation can report no version.
     */
    val adapterVersion: String?
}
