/*
 * Sends a logout request over the gateway web socket and turns the callback result into a suspend
 * result. requestLogout builds a LogoutRequest with the stored server API version and app id. It
 * hands sendRequest a LogoutCallback that holds the continuation. Each branch of onResult resumes
 * that continuation once, with an exception or with null.
 */
package com.pridalio.android.gamebase.auth.logout

import com.pridalio.android.gamebase.AuthSettings.ErrorMapper
import com.pridalio.android.gamebase.GamebaseWebSocket
import app.auth.request.LogoutRequest
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.websocket2.ApiCallback
import com.pridalio.android.gamebase.websocket2.ApiRequestInfo
import com.pridalio.android.gamebase.websocket2.ApiResponse

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * This is a class provided for logout.
 */
internal class LogoutImpl(
    private val mGamebaseWebSocket: GamebaseWebSocket,
    private val serverApiVersion: String,
    private val appId: String
) : Logoutable {

    /**
     * Requests a logout to the gateway.
     *
     * @param userId      userID
     * @param accessToken Authenticated access token issued by the gateway
     */
    override suspend fun requestLogout(
        userId: String,
        accessToken: String
    ): GamebaseException? =
        suspendCoroutine { continuation ->
            Logger.d(TAG, "requestLogout()")

            val request = LogoutRequest(userId, accessToken, serverApiVersion, appId)
            // The coroutine stays suspended until the callback runs; if sendRequest never calls
            // back, requestLogout never returns.
            mGamebaseWebSocket.sendRequest(request, LogoutCallback(continuation))
        }

    private class LogoutCallback(private val continuation: Continuation<GamebaseException?>) :
        ApiCallback {
        override fun onResult(
            requestInfo: ApiRequestInfo,
            response: ApiResponse?,
            exception: GamebaseException?
        ) {
            // An exception from the request is passed on unchanged and takes priority over any
            // response.
            if (exception != null) {
                continuation.resume(exception)
                return
            }

            if (response == null) {
                // A missing response with no exception becomes error code 3999 in this class's
                // domain.
                continuation.resume(GamebaseError.newErrorWithAppendMessage(DOMAIN, 3999, "response null"))
                return
            }

            if (!response.isSuccessful) {
                Logger.v(TAG, "Request logout failed (" + response.resultCode + ")")
                // A received but unsuccessful response is mapped to a client error labeled
                // "logout"; its result code is only logged.
                continuation.resume(ErrorMapper.createClientError(response, DOMAIN, "logout"))
                return
            }

            Logger.d(TAG, "Request logout successful")
            // Null tells requestLogout callers that the logout succeeded.
            continuation.resume(null)
        }
    }

    companion object {
        private const val TAG = "AuthLogout"
        /**
         * Error domain attached to the errors created by LogoutCallback.
         */
        private const val DOMAIN = "com.pridalio.android.gamebase.auth.logout.AuthLogout"
    }
}
