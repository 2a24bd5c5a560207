/*
 * Builds a fixed map from store code to PurchaseStore and serves lookups from it. create makes one
 * module per store code through ModuleFactory, using the application context, app key and zone
 * type; here the only code is the configuration's own.
 */
package com.pridalio.android.gamebase.purchase.toastiap.store

import com.pridalio.android.gamebase.base.purchase.internal.GamebaseInternalPurchasableInitConfiguration
import java.util.ArrayList
import java.util.HashMap

class IapModuleRegistry private constructor(
    private val gbIapModules: Map<String, PurchaseStore>,
) {

    /**
     * An unknown code gets a new ToastIapStoreImpl on each call, which is never added to the map,
     * so getAllModules does not include it.
     */
    fun moduleFor(storeCode: String): PurchaseStore =
        gbIapModules[storeCode] ?: ToastIapStoreImpl(storeCode)

    fun getAllModules(): Collection<PurchaseStore> =
        gbIapModules.values

    companion object Factory {

        fun create(
            configuration: GamebaseInternalPurchasableInitConfiguration,
        ): IapModuleRegistry {
            val storeCodes: MutableList<String> = ArrayList()
            storeCodes.add(configuration.storeCode)

            val modules: MutableMap<String, PurchaseStore> = HashMap()
            for (storeCode in storeCodes) {
                modules[storeCode] = ModuleFactory.create(
                    configuration.activity.applicationContext,
                    configuration.appKey,
                    storeCode,
                    configuration.zoneType
                )
            }

            return IapModuleRegistry(modules)
        }
    }
}
