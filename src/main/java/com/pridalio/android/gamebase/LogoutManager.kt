/*
 * Turns a token-expired error, code 3011, into an internal logout and a "loggedOut" event that
 * goes to all Gamebase event handlers and then to the internal report. reportError passes on an
 * exception's code and message, while handleHeartbeat always uses 3011 and builds an exception
 * from the heartbeat response when there is one. Any other code is ignored. isLogoutApi reports,
 * ignoring case, whether an API id is heartbeat, withdraw, addMapping or addMappingForcibly.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.AuthSettings.ErrorMapper
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager
import com.pridalio.android.gamebase.event.data.GamebaseEventLoggedOutData
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage
import com.pridalio.android.gamebase.websocket2.ApiResponse
import org.json.JSONObject

object LogoutManager {
    private const val TAG = "GamebaseLogoutManager"
    private const val LOGOUT_ERROR = "loggedOut"

    private fun handleLoggedOut(codeIn: Int, messageIn: String?, exception: GamebaseException?) {
        // Any other code returns before logging out; for example, reportError with code 3000 does
        // nothing.
        if (codeIn != 3011) {
            // only handle token expired error
            return
        }

        // These flags reach AuthManager.logout as a read-only copy made by toMap.
        val extras: MutableMap<String, Any> = HashMap()
        extras["skip_expire_gamebase_token"] = true
        extras["skip_idp_logout"] = true
        extras["is_internal_call"] = true
        AuthManager.logout(
            null,
            extras.toMap(),
            getInternalReport(),
            null
        )

        var message = messageIn
        // A null or empty message is replaced by the default error text for the code.
        if (message.isNullOrEmpty()) {
            message = GamebaseError.newErrorMessage(codeIn)
        }

        val builder = JSONObject()
        val data = mutableMapOf<String, String>()
        // A failed put is swallowed, so the event still goes out with the fields added before the
        // failure.
        try {
            builder.put("message", message)
            if (exception != null) {
                val errorData = exception.toJsonString()
                data["error"] = errorData
            }
            // The "extras" key is added only when an exception was given; it holds the error JSON
            // nested as a string.
            if (!data.isEmpty()) {
                builder.put("extras", JsonUtil.toJSONString(data))
            }
        } catch (_: Exception) {
            // do nothing
        }
        val gamebaseLoggedOut = GamebaseEventMessage(LOGOUT_ERROR, builder.toString())

        // Handlers are notified before the internal report is made.
        GamebaseEventHandlerManager.notifyAllHandlers(gamebaseLoggedOut)
        Logger.w(
            TAG, "Gamebase Event Handler(Logged Out) : " + (exception?.toString() ?: "null")
        )
        // The report is skipped when getInternalReport returns null.
        getInternalReport()?.reportLoggedOut(
            GamebaseEventLoggedOutData.from(
                gamebaseLoggedOut.data,
            )
        )
    }

    @JvmStatic
    fun reportError(exception: GamebaseException?) {
        if (exception == null) {
            return
        }
        handleLoggedOut(exception.code, exception.message, exception)
    }

    @JvmStatic
    fun handleHeartbeat(response: ApiResponse?) {
        // A null response leaves the exception null, so the event has a message but no extras.
        val exception = response?.let {
            ErrorMapper.createClientError(
                it,
                "com.pridalio.android.gamebase.GamebaseLogoutManager",
                "heartbeat",
            )
        }
        // A null message makes handleLoggedOut use the default text for 3011.
        val message = null
        handleLoggedOut(3011, message, exception)
    }

    @JvmStatic
    fun isLogoutApi(apiId: String?): Boolean {
        // A null or empty id gives false.
        return apiId?.let { safeApiId ->
            if (safeApiId.isEmpty()) return@let false

            safeApiId.equals("heartbeat", ignoreCase = true) ||
                        safeApiId.equals("withdraw", ignoreCase = true) ||
                        safeApiId.equals("addMapping", ignoreCase = true) ||
                        safeApiId.equals("addMappingForcibly", ignoreCase = true)
        } ?: false
    }
}
