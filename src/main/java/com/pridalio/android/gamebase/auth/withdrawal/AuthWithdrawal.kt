/*
 * Sends three account requests over the Gamebase web socket and suspends the caller until the
 * server answers: temporary withdrawal, cancelling a temporary withdrawal, and permanent
 * withdrawal. Each public suspend method builds a request from its arguments plus the stored API
 * version and app id. It passes that request to request2 together with a private callback that
 * holds the coroutine continuation. Every path through a callback's onResponse resumes that
 * continuation once and then returns. Success shows up as a null exception or a success Outcome.
 * Any failure is a GamebaseException that comes from the transport, from this class's internal
 * error code, or from the server result mapped by ErrorMapper.
 */
package com.pridalio.android.gamebase.auth.withdrawal

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.ServerErrors.ErrorMapper
import com.pridalio.android.gamebase.Preconditions
import com.pridalio.android.gamebase.WebSocketRequests.CancelTemporaryWithdrawalRequest
import com.pridalio.android.gamebase.WebSocketRequests.TemporaryWithdrawalRequest
import com.pridalio.android.gamebase.WebSocketRequests.WithdrawRequest
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.request.ApiRequest
import com.pridalio.android.gamebase.response.ApiResponse
import com.pridalio.android.gamebase.response.ApiResponseCallback
import com.pridalio.android.gamebase.util.Outcome
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Keeps no state besides the socket and the two values copied into every request, so one instance
 * can serve all three calls.
 */
class AuthWithdrawal(
    private val mGamebaseWebSocket: GamebaseWebSocket,
    private val serverApiVersion: String,
    private val appId: String
) : Withdrawable, TemporaryWithdrawable {

    /**
     * The result is either success with the TemporaryWithdrawalInfo parsed from the response body,
     * or failure with the transport error, an internal error, or a server error mapped by
     * ErrorMapper.
     */
    override suspend fun awaitTemporaryWithdrawalRequest(userId: String, provider: String): Outcome<GamebaseException, TemporaryWithdrawalInfo> {
        Logger.d(TAG, "requestTemporaryWithdrawal()")
        // Nothing here times out, so the coroutine stays suspended until request2 invokes the
        // callback.
        return suspendCoroutine { continuation ->
            mGamebaseWebSocket.request2(
                TemporaryWithdrawalRequest(
                    userId,
                    provider,
                    serverApiVersion,
                    appId
                ),
                RequestTemporaryWithdrawalCallback(continuation)
            )
        }
    }

    /**
     * Returns null when the server reports success; unlike awaitWithdraw, no server result code is
     * treated as success.
     */
    override suspend fun awaitTemporaryWithdrawalCancel(userId: String, provider: String): GamebaseException? {
        Logger.d(TAG, "cancelTemporaryWithdrawal()")
        return suspendCoroutine { continuation ->
            mGamebaseWebSocket.request2(
                CancelTemporaryWithdrawalRequest(userId, provider, serverApiVersion, appId),
                CancelTemporaryWithdrawalCallback(continuation)
            )
        }
    }

    /**
     * Returns null when the account is withdrawn, which includes a server answer of
     * TOKEN_ALREADY_WITHDRAWN.
     */
    override suspend fun awaitWithdraw(userId: String, provider: String): GamebaseException? {
        Logger.d(TAG, "requestWithdraw()")
        Preconditions.checkNotNull(userId, "userId")
        return suspendCoroutine { continuation ->
            mGamebaseWebSocket.request2(
                WithdrawRequest(userId, provider, serverApiVersion, appId),
                RequestWithdrawCallback(continuation)
            )
        }
    }

    private class RequestTemporaryWithdrawalCallback(private val continuation: Continuation<Outcome<GamebaseException, TemporaryWithdrawalInfo>>) : ApiResponseCallback {
        override fun onResponse(
            request: ApiRequest,
            response: ApiResponse?,
            e: GamebaseException?
        ) {
            // A transport error reported by request2 ends the call before the response is
            // examined.
            if (!Gamebase.isSuccess(e)) {
                continuation.resume(Outcome.fail(e))
                return
            }
            // The transport reported no error but gave no response, so this becomes an internal
            // error under DOMAIN.
            if (response == null) {
                continuation.resume(
                    Outcome.fail(
                        GamebaseError.newErrorWithAppendMessage(
                            DOMAIN,
                            INTERNAL_ERROR,
                            "'response' is null!"
                        )
                    )
                )
                return
            }
            if (response.isSuccess) {
                var authToken: AuthToken? = null
                try {
                    // A parse exception is only logged; authToken stays null and the failure
                    // branch below reports it.
                    authToken = ValueObject.fromJson(response.body(), AuthToken::class.java)
                } catch (exception: Exception) {
                    Logger.v(TAG, exception.message)
                }
                // A successful server answer still fails here if the parsed token carries no
                // temporaryWithdrawalInfo; the message includes the response's string form.
                if (authToken != null && authToken.temporaryWithdrawalInfo != null) {
                    Logger.d(TAG, "Request temporary withdrawal successful")
                    continuation.resume(Outcome.success(authToken.temporaryWithdrawalInfo))
                    return
                } else {
                    continuation.resume(
                        Outcome.fail(
                            GamebaseError.newErrorWithAppendMessage(
                                DOMAIN,
                                INTERNAL_ERROR,
                                "Failed to get TemporaryWithdrawalInfo from response : $response"
                            )
                        )
                    )
                    return
                }
            } else {
                Logger.w(
                    TAG,
                    "Request temporary withdrawal failed (" + response.body() + ")"
                )
                // All three callbacks pass the same "withdraw" label to ErrorMapper.
                continuation.resume(
                    Outcome.fail(
                        ErrorMapper.createClientError(
                            response,
                            DOMAIN,
                            "withdraw"
                        )
                    )
                )
                return
            }
        }

    }

    /**
     * Resumes with null on success, so callers read a null result as "cancelled".
     */
    private class CancelTemporaryWithdrawalCallback(private val continuation: Continuation<GamebaseException?>) : ApiResponseCallback {

        override fun onResponse(request: ApiRequest, response: ApiResponse?, e: GamebaseException?) {
            if (!Gamebase.isSuccess(e)) {
                continuation.resume(e)
                return
            }
            if (response == null) {
                continuation.resume(
                    GamebaseError.newErrorWithAppendMessage(
                        DOMAIN,
                        INTERNAL_ERROR,
                        "'response' is null!"
                    )
                )
                return
            }
            if (response.isSuccess) {
                Logger.d(TAG, "Cancel temporary withdrawal successful")
                continuation.resume(null)
                return
            } else {
                Logger.w(
                    TAG,
                    "Cancel temporary withdrawal failed (" + response.body() + ")"
                )
                continuation.resume(
                    ErrorMapper.createClientError(response, DOMAIN, "withdraw")
                )
            }
        }

    }

    private class RequestWithdrawCallback(private val continuation: Continuation<GamebaseException?>) : ApiResponseCallback {

        override fun onResponse(
            request: ApiRequest,
            response: ApiResponse?,
            e: GamebaseException?
        ) {
            // Any non-null exception counts as failure here, whereas the other two callbacks ask
            // Gamebase.isSuccess instead.
            if (e != null) {
                continuation.resume(e)
                return
            }
            if (response == null) {
                continuation.resume(
                    GamebaseError.newErrorWithAppendMessage(
                        DOMAIN,
                        INTERNAL_ERROR,
                        "'response' is null!"
                    )
                )
                return
            }
            // For example, a response with isSuccess false and resultCode -4100401 resumes with
            // null, exactly like a real success.
            if (response.isSuccess || response.resultCode() == TOKEN_ALREADY_WITHDRAWN) {
                Logger.d(TAG, "Request withdraw successful")
                continuation.resume(null)
                return
            } else {
                // Failures here are logged at verbose level, while the other two callbacks log
                // them as warnings.
                Logger.v(
                    TAG,
                    "Request withdraw failed (" + response.body() + ")"
                )
                continuation.resume(
                    ErrorMapper.createClientError(response, DOMAIN, "withdraw")
                )
                return
            }
        }

    }
    companion object {
        private const val TAG = "AuthWithdraw"
        private const val DOMAIN = "com.pridalio.android.gamebase.auth.withdrawal.AuthWithdraw"
        /**
         * Code used for failures raised by this class instead of by the server: a null response,
         * or a missing TemporaryWithdrawalInfo.
         */
        private const val INTERNAL_ERROR = 3999

        // Result code that is treated as a successful withdrawal
        private const val TOKEN_ALREADY_WITHDRAWN = -4100401
    }
}
