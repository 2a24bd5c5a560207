package com.pridalio.android.gamebase.base.purchase

import android.app.Activity
import com.cynovio.android.ServiceZone
import com.pridalio.android.gamebase.base.ValueObject
import org.json.JSONObject
import java.util.Locale

/**
 * Configuration for the Toast IAP adapter.
 *
 * @property activity Activity used for the purchase.
 * @property appKey The IAP app key.
 * @property storeIdMap Map of store IDs.
 * @property storeCode Store code.
 * @property zoneType The Toast IAP server zone type.
 * @property isLaunchingSandbox The boolean value whether the purchase sandbox be launched.
 * @property serverUrl IAP server domain.
 */
public data class GamebaseToastIapConfiguration(
    val activity: Activity,
    val appKey: String,
    val storeIdMap: Map<String, String>,
    val storeCode: String,
    val zoneType: String = Locale.ROOT.run {
        /**
         * Lowercased with Locale.ROOT so the default zone does not change with the device
         * language.
         */
        ServiceZone.REAL.name.lowercase(Locale.ROOT)
    },
    val isLaunchingSandbox: Boolean = false,
    val serverUrl: String? = null,
) : ValueObject() {
    // Builds the settings JSON for IAP init, one key per property.
    fun toPurchaseInitSettings(): JSONObject {
        return JSONObject().apply {
            put("appKey", appKey)
            put("storeIdMap", storeIdMap)
            put("storeCode", storeCode)
            put("zoneType", zoneType)
            put("isLaunchingSandbox", isLaunchingSandbox)
            // A null serverUrl is written as the text "null", not as JSON null.
            put("serverUrl", serverUrl.toString())
        }
    }
}
