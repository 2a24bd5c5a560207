/*
 * Builds a presence API request from BaseInfo: the user id goes in a header, and the app, client
 * and device details go into the payload. The device model, OS code and both country codes are
 * read from the GamebaseSystemInfo singleton when the object is constructed. Subclasses such as
 * the purchase request add their own fields after this init runs.
 */
package app.analytics.request

import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.websocket2.ApiRequest

internal open class PresenceRequest(
    apiId: String,
    baseInfo: BaseInfo
) : ApiRequest(
    "presence", apiId, baseInfo.apiVersion, baseInfo.appId, baseInfo.accessToken, 5
) {
    companion object {
        private const val KEY_USER_ID = "userId"
        private const val KEY_PLATFORM_CODE = "idPCode"
        private const val KEY_THIRD_PLATFORM_CODE = "thirdIdPCode"
        private const val KEY_APPLICATION_ID = "appId"
        private const val KEY_CLIENT_VERSION = "clientVersion"
        private const val KEY_DEVICE_MODEL = "deviceModel"
        private const val KEY_OS_CODE = "osCode"
        private const val KEY_USIM_COUNTRY_CODE = "usimCountryCode"
        private const val KEY_DEVICE_COUNTRY_CODE = "deviceCountryCode"
    }

    init {
        // Null optional values are skipped, so an absent id leaves no key at all.
        baseInfo.userId?.let { putHeader(KEY_USER_ID, it) }
        baseInfo.idPCode?.let { putPayload(KEY_PLATFORM_CODE, it) }
        baseInfo.thirdIdPCode?.let { putPayload(KEY_THIRD_PLATFORM_CODE, it) }
        putPayload(KEY_APPLICATION_ID, baseInfo.appId)
        putPayload(KEY_CLIENT_VERSION, baseInfo.clientVersion)
        putPayload(KEY_DEVICE_MODEL, GamebaseSystemInfo.getInstance().deviceModel.toString())
        putPayload(KEY_OS_CODE, GamebaseSystemInfo.getInstance().osCodeForGamebaseServer)
        putPayload(KEY_USIM_COUNTRY_CODE, GamebaseSystemInfo.getInstance().countryCodeOfUSIM)
        putPayload(KEY_DEVICE_COUNTRY_CODE, GamebaseSystemInfo.getInstance().countryCodeOfDevice)
    }
}
