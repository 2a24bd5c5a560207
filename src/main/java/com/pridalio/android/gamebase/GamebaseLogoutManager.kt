/*
 * Turns a logout-triggering failure into a local sign-out plus a "loggedOut" event. onException
 * and onHeartbeatFailure both feed logLoggedOut, which acts only on code 3011. It signs out
 * through AuthService with flags that skip token expiry and IdP logout. It then builds a JSON
 * payload with a message and an optional serialized error, sends it to
 * GamebaseEventHandlerManager, and hands the same data to the internal report when one exists.
 */
@file:JvmName("GamebaseLogoutManager")

package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager
import com.pridalio.android.gamebase.event.data.GamebaseEventLoggedOutData
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage
import com.pridalio.android.gamebase.response.ApiResponse
import org.json.JSONObject

private const val TAG = "GamebaseLogoutManager"

/**
 * Any code other than 3011 returns before the sign-out or the event, so onException ignores
 * exceptions with other codes.
 */
private fun logLoggedOut(errorCode: Int, msg: String?, e: GamebaseException?) {
    if (errorCode != 3011) {
        return
    }

    // Sign out without make logout API call.
    val parameters = mapOf(
        "skip_expire_gamebase_token" to true,
        "skip_idp_logout" to true,
        "is_internal_call" to true
    )
    AuthService.logout(null, parameters, getGamebaseInternalReport(), null)

    // A null or empty message falls back to the standard text for code 3011.
    var message = msg
    if (message.isNullOrEmpty()) {
        message = GamebaseError.newErrorMessage(3011)
    }

    val eventData = JSONObject()
    val extrasMap: MutableMap<String, String> = LinkedHashMap()
    try {
        eventData.put("message", message)
        if (null != e) {
            extrasMap["error"] = e.toJsonString()
        }
        if (extrasMap.isNotEmpty()) {
            val extras = JsonUtil.toJSONString(extrasMap)
            eventData.put("extras", extras)
        }
    } catch (e1: Exception) {
        // Do nothing
    }
    val eventMessage = GamebaseEventMessage("loggedOut", eventData.toString())
    GamebaseEventHandlerManager.sendEvent(eventMessage)
    Logger.w(TAG, "Gamebase Event Handler(Logged Out) : $e")

    // The report gets data parsed back from the event's JSON string, so the event and the report
    // carry the same fields.
    getGamebaseInternalReport()?.apply {
        val data = GamebaseEventLoggedOutData.from(eventMessage.data)
        this.reportLoggedOut(data)
    }
}

fun onException(e: GamebaseException?) {
    if (null == e) {
        return
    }
    logLoggedOut(e.code, e.message, e)
}

/**
 * Always passes code 3011, so a heartbeat failure always signs out; a null response gives a null
 * exception and no extras.
 */
fun onHeartbeatFailure(response: ApiResponse?) {
    val exception: GamebaseException? = response?.let {
        GamebaseErrors.ErrorMapper.createClientError(response, "com.pridalio.android.gamebase.GamebaseLogoutManager", "heartbeat")
    }
    logLoggedOut(3011, null, exception)
}

/**
 * Case-insensitive match against four method names; a null or empty name gives false.
 */
fun isLogoutMethod(method: String?): Boolean {
    return !method.isNullOrEmpty() && (
            method.equals("heartbeat", true)
                    || method.equals("withdraw", true)
                    || method.equals("addMapping", true)
                    || method.equals("addMappingForcibly", true))
}
