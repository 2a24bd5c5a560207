/*
 * Builds stores from one configuration and looks them up by store code. Only the configured store
 * code is registered.
 */
package com.pridalio.android.gamebase.purchase.toastiap.module

import com.pridalio.android.gamebase.base.purchase.GamebaseToastIapConfiguration

internal class PurchaseStoreRegistry private constructor(private val stores: Map<String, PurchaseStore>) {
    /**
     * An unknown code gets a new FallbackStore on each call. That store is not added to the map,
     * so it never appears in allStores.
     */
    fun getStore(storeCode: String): PurchaseStore = stores[storeCode] ?: FallbackStore(storeCode)

    val allStores: Collection<PurchaseStore> get() = stores.values

    companion object {
        fun create(configuration: GamebaseToastIapConfiguration): PurchaseStoreRegistry {
            val storeCodes = mutableListOf(configuration.storeCode)
            val stores = mutableMapOf<String, PurchaseStore>()
            for (storeCode in storeCodes) {
                // Only the application context is passed on, not the configuration's activity.
                val context = configuration.activity.applicationContext
                stores[storeCode] = PurchaseStoreFactory.createStore(context, configuration.appKey, storeCode, configuration.zoneType)
            }
            return PurchaseStoreRegistry(stores)
        }
    }
}
