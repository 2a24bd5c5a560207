/*
 * Picks the store implementation by checking at runtime whether the IAP library class can be
 * loaded. If it cannot, a FallbackStore is returned; otherwise GbIapModuleImpl is returned.
 */
package com.pridalio.android.gamebase.purchase.toastiap.module

import android.content.Context

internal object PurchaseStoreFactory {
    fun createStore(context: Context, appKey: String, storeCode: String, serviceZone: String): PurchaseStore {
        try {
            Class.forName("com.cynovio.android.iap.IapServices")
        } catch (e: ClassNotFoundException) {
            return FallbackStore(storeCode)
        }
        return GbIapModuleImpl(context, appKey, storeCode, serviceZone)
    }
}
