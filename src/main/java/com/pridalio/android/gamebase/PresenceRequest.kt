/*
 * Base for presence requests: routes to the presence service with the given API id, the server API
 * version, app id and device key, then adds app, client and device details as parameters. The user
 * id goes in a header and the two login codes go in as parameters, each only when set.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.websocket2.ApiRequest

open class PresenceRequest(apiId: String, baseInfo: AnalyticsRequestBaseInfo) : ApiRequest(
    "presence",
    apiId,
    baseInfo.serverApiVersion,
    baseInfo.appId,
    baseInfo.deviceKey,
    5
) {
    init {
        baseInfo.userId?.let { putHeader("userId", it) }
        baseInfo.idpCode?.let { putParameter("idPCode", it) }
        baseInfo.thirdIdpCode?.let { putParameter("thirdIdPCode", it) }
        putParameter("appId", baseInfo.appId)
        putParameter("clientVersion", baseInfo.clientVersion)
        putParameter("deviceModel", GamebaseSystemInfo.getInstance().deviceModel.toString())
        putParameter("osCode", GamebaseSystemInfo.getInstance().osCodeForGamebaseServer)
        putParameter("usimCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfUSIM)
        putParameter("deviceCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfDevice)
    }

    companion object
}
