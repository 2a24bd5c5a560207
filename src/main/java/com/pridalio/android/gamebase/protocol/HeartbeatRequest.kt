package com.pridalio.android.gamebase.protocol

import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.websocket2.ApiRequest

/**
 * Tells the server that the logged-in user is still playing: presence/heartbeat with the user,
 * the login provider and the app, so the server can count concurrent users and answer with the
 * user's state (a ban, an expired token).
 */
class HeartbeatRequest(
    userId: String,
    accessToken: String,
    idPCode: String,
    thirdIdPCode: String
) : ApiRequest(
    "presence", "heartbeat",
    GamebaseSystemInfo.getInstance().serverApiVersion,
    GamebaseSystemInfo.getInstance().appId,
    accessToken, 5
) {
    init {
        putParameter("userId", userId)
        putPayload("idPCode", idPCode)
        putPayload("thirdIdPCode", thirdIdPCode)
        putPayload("appId", GamebaseSystemInfo.getInstance().appId)
        putPayload("clientVersion", GamebaseSystemInfo.getInstance().appVersion ?: "")
        putPayload("deviceModel", GamebaseSystemInfo.getInstance().deviceModel.toString())
        putPayload("osCode", GamebaseSystemInfo.getInstance().osCodeForGamebaseServer)
        putPayload("usimCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfUSIM)
        putPayload("deviceCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfDevice)
    }
}
