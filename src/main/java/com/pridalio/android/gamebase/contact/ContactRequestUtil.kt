package com.pridalio.android.gamebase.contact

import app.util.encodeQueryValue
import com.pridalio.android.gamebase.GamebaseSystemInfo
import org.json.JSONObject

/**
 * Builds the query of the customer service URL that GamebaseContact opens.
 */
internal object ContactRequestUtil {
    /**
     * A customer service page of the game's own (not run by Gamebase) gets no Gamebase ticket.
     */
    private const val CS_TYPE_CUSTOM = "CUSTOM"

    /**
     * A short-term ticket is asked for only for a Gamebase-run customer service page and a
     * logged-in user (user ID and access token both present).
     */
    fun isRequestValid(csType: String?, userId: String?, accessToken: String?): Boolean =
        !csType.isNullOrEmpty() &&
            !csType.equals(CS_TYPE_CUSTOM, ignoreCase = true) &&
            !userId.isNullOrEmpty() &&
            !accessToken.isNullOrEmpty()

    /**
     * The device and app values the page needs, each encoded for the query. Values the device does
     * not have are left out. extraData goes as one JSON object.
     */
    fun buildBaseParams(
        csType: String?,
        systemInfo: GamebaseSystemInfo,
        configuration: ContactConfiguration
    ): MutableMap<String, String> {
        val params = LinkedHashMap<String, String>()
        fun putValue(key: String, value: String?) {
            if (!value.isNullOrEmpty()) {
                params[key] = value.encodeQueryValue()
            }
        }
        putValue("csType", csType)
        putValue("appId", systemInfo.appId)
        putValue("clientVersion", systemInfo.appVersion)
        putValue("sdkVersion", systemInfo.sdkVersion)
        putValue("storeCode", systemInfo.storeCode)
        putValue("osCode", systemInfo.osCode)
        putValue("osVersion", systemInfo.osVersion)
        putValue("deviceModel", systemInfo.deviceModel)
        putValue("deviceLanguage", systemInfo.deviceLanguageCode)
        putValue("displayLanguage", systemInfo.displayLanguageCode)
        putValue("usimCountryCode", systemInfo.countryCodeOfUSIM)
        putValue("deviceCountryCode", systemInfo.countryCodeOfDevice)
        if (configuration.extraData.isNotEmpty()) {
            putValue("extraData", JSONObject(configuration.extraData).toString())
        }
        return params
    }
}
