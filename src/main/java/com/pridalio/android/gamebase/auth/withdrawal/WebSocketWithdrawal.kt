/*
 * Turns three account-withdrawal server calls into suspend functions. Each method builds a request
 * from the user ID, the access token, and the constructor's server API version and app ID, sends
 * it through the shared GamebaseWebSocket, and suspends until the callback resumes it. Every
 * callback checks in the same order: first the transport exception, then a missing response, then
 * the response's success flag. Failures come back as GamebaseException values passed to resume.
 * Temporary withdrawal returns an Outcome that carries the parsed TemporaryWithdrawalInfo, while
 * cancel and full withdrawal return null on success and the error otherwise.
 */
package com.pridalio.android.gamebase.auth.withdrawal

import com.pridalio.android.gamebase.websocket2.ApiRequestInfo
import app.auth.request.CancelTemporaryWithdrawalRequest
import app.auth.request.TemporaryWithdrawalRequest
import app.auth.request.WithdrawRequest
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.Preconditions
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.util.Outcome
import com.pridalio.android.gamebase.AuthSettings.ErrorMapper
import com.pridalio.android.gamebase.websocket2.ApiCallback
import com.pridalio.android.gamebase.websocket2.ApiResponse
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Holds no mutable state; the three constructor values go unchanged into every request it builds,
 * so one instance can serve all three calls.
 */
internal class WebSocketWithdrawal(
    private val mGamebaseWebSocket: GamebaseWebSocket,
    private val serverApiVersion: String,
    private val appId: String
) : Withdrawable, TemporaryWithdrawable {
    /**
     * Resumes with Outcome.fail when the transport reports failure, when no response arrives, when
     * the server rejects the call, or when a successful body cannot be parsed into an AuthToken
     * with a non-null temporaryWithdrawalInfo; otherwise it resumes with Outcome.success of that
     * info.
     */
    override suspend fun requestTemporaryWithdrawalResult(
        userId: String,
        accessToken: String
    ): Outcome<GamebaseException?, TemporaryWithdrawalInfo?> {
        val TAG = "AuthWithdraw"
        Logger.d(TAG, "requestTemporaryWithdrawal()")

        val request = TemporaryWithdrawalRequest(
            userId,
            accessToken,
            serverApiVersion,
            appId
        )

        // A continuation from suspendCoroutine may be resumed only once, and a second resume
        // throws IllegalStateException, so every branch below returns right after it resumes; the
        // wait is not cancellable and lasts until the callback runs.
        return suspendCoroutine {
            mGamebaseWebSocket.sendRequest(request, object : ApiCallback {
                override fun onResult(
                    requestInfo: ApiRequestInfo,
                    response: ApiResponse?,
                    exception: GamebaseException?
                ) {
                    // Failure is decided by Gamebase.isSuccess here, and the callback's exception
                    // is wrapped in Outcome.fail unchanged.
                    if (Gamebase.isSuccess(exception) == false) {
                        it.resume(Outcome.fail(exception))
                        return
                    }

                    // A null response with no reported error must still resume the coroutine, or
                    // the caller would stay suspended; it becomes AUTH_UNKNOWN_ERROR with an
                    // appended message.
                    if (response == null) {
                        it.resume(
                            Outcome.fail(
                                GamebaseError.newErrorWithAppendMessage(
                                    "com.pridalio.android.gamebase.auth.withdrawal.AuthWithdraw",
                                    GamebaseError.AUTH_UNKNOWN_ERROR,
                                    "'response' is null!"
                                )
                            )
                        )
                        return
                    }

                    if (response.isSuccessful) {
                        // A parse exception is only logged at verbose level and turned into null,
                        // so it ends in the same missing-info failure below instead of escaping
                        // the callback.
                        val authToken = try {
                            ValueObject.fromJson(
                                response.json,
                                AuthToken::class.java
                            )
                        } catch (e: Exception) {
                            Logger.v(TAG, e.message)
                            null
                        }

                        // Covers both an unparseable body and a parsed token whose
                        // temporaryWithdrawalInfo is null; the error message embeds the response's
                        // string form for diagnosis.
                        if (authToken?.temporaryWithdrawalInfo == null) {
                            val message =
                                "Failed to get TemporaryWithdrawalInfo from response : $response"
                            it.resume(
                                Outcome.fail(
                                    GamebaseError.newErrorWithAppendMessage(
                                        "com.pridalio.android.gamebase.auth.withdrawal.AuthWithdraw",
                                        GamebaseError.AUTH_UNKNOWN_ERROR,
                                        message
                                    )
                                )
                            )
                            return
                        }

                        Logger.d(TAG, "Request temporary withdrawal successful")
                        it.resume(Outcome.success(authToken.temporaryWithdrawalInfo))
                    } else {
                        Logger.w(TAG, "Request temporary withdrawal failed (${response.json})")
                        // A rejected response is mapped to a client error built from the response
                        // itself, under the same "withdraw" API tag that all three methods use.
                        val gamebaseException = ErrorMapper.createClientError(
                            response,
                            "com.pridalio.android.gamebase.auth.withdrawal.AuthWithdraw",
                            "withdraw"
                        )

                        it.resume(Outcome.fail(gamebaseException))
                    }
                }
            })
        }
    }

    /**
     * Returns null when the server accepts the cancellation and a GamebaseException otherwise;
     * unlike the temporary-withdrawal request, the success body is never parsed.
     */
    override suspend fun cancelTemporaryWithdrawalResult(
        userId: String,
        accessToken: String
    ): GamebaseException? {
        val TAG = "AuthWithdraw"
        Logger.d(TAG, "cancelTemporaryWithdrawal()")

        val request = CancelTemporaryWithdrawalRequest(
            userId,
            accessToken,
            serverApiVersion,
            appId
        )

        return suspendCoroutine {
            mGamebaseWebSocket.sendRequest(request, object : ApiCallback {
                override fun onResult(
                    requestInfo: ApiRequestInfo,
                    response: ApiResponse?,
                    exception: GamebaseException?
                ) {
                    // Same isSuccess check as in requestTemporaryWithdrawalResult, but the
                    // exception is the result itself rather than being wrapped in an Outcome.
                    if (Gamebase.isSuccess(exception) == false) {
                        it.resume(exception)
                        return
                    }

                    if (response == null) {
                        it.resume(
                            GamebaseError.newErrorWithAppendMessage(
                                "com.pridalio.android.gamebase.auth.withdrawal.AuthWithdraw",
                                GamebaseError.AUTH_UNKNOWN_ERROR,
                                "'response' is null!"
                            )
                        )
                        return
                    }

                    // Success needs only the response flag; no data is read from the body.
                    if (response.isSuccessful) {
                        Logger.d(TAG, "Cancel temporary withdrawal successful")
                        it.resume(null)
                    } else {
                        Logger.w(TAG, "Cancel temporary withdrawal failed (${response.json})")
                        val gamebaseException = ErrorMapper.createClientError(
                            response,
                            "com.pridalio.android.gamebase.auth.withdrawal.AuthWithdraw",
                            "withdraw"
                        )

                        it.resume(gamebaseException)
                    }
                }
            })
        }
    }

    /**
     * Performs the full withdrawal and, unlike the two temporary-withdrawal methods, checks userId
     * with Preconditions before it builds the request.
     */
    override suspend fun awaitWithdraw(
        userId: String,
        accessToken: String
    ): GamebaseException? {
        val TAG = "AuthWithdraw"
        Logger.d(TAG, "requestWithdraw()")

        Preconditions.checkNotNull(userId, "userId")

        val request = WithdrawRequest(
            userId,
            accessToken,
            serverApiVersion,
            appId
        )

        return suspendCoroutine {
            mGamebaseWebSocket.sendRequest(request, object : ApiCallback {
                override fun onResult(
                    requestInfo: ApiRequestInfo,
                    response: ApiResponse?,
                    exception: GamebaseException?
                ) {
                    // Any non-null exception counts as failure here, without consulting
                    // Gamebase.isSuccess as the other two methods do.
                    if (exception != null) {
                        it.resume(exception)
                        return
                    }

                    if (response == null) {
                        it.resume(
                            GamebaseError.newErrorWithAppendMessage(
                                "com.pridalio.android.gamebase.auth.withdrawal.AuthWithdraw",
                                GamebaseError.AUTH_UNKNOWN_ERROR,
                                "'response' is null!"
                            )
                        )
                        return
                    }

                    // A user that is already withdrawn also counts as a successful withdrawal.
                    if (response.isSuccessful || response.resultCode == -4100401) {
                        Logger.d(TAG, "Request withdraw successful")
                        it.resume(null)
                    } else {
                        // A failure here is logged at verbose level, whereas the other two methods
                        // log their failures as warnings.
                        Logger.v(TAG, "Request withdraw failed (${response.json})")
                        val gamebaseException = ErrorMapper.createClientError(
                            response,
                            "com.pridalio.android.gamebase.auth.withdrawal.AuthWithdraw",
                            "withdraw"
                        )

                        it.resume(gamebaseException)
                    }
                }
            })
        }
    }
}
