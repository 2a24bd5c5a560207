/*
 * Issues a short-term ticket over the Gamebase web socket, either for a logged-in user or without
 * login, and returns a pair of the ticket and an error. The two public functions differ only in
 * the request object they build. The shared private function suspends until the socket's callback
 * fires, then resumes once with the outcome. On the failure paths built here, the ticket is null
 * and the error carries this file's domain code.
 */
package com.pridalio.android.gamebase

import app.auth.request.IssueShortTermTicketRequest
import app.auth.request.IssueShortTermTicketWithoutLoginRequest
import com.pridalio.android.gamebase.AuthSettings.ErrorMapper
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermTicketInfo
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.websocket2.ApiCallback
import com.pridalio.android.gamebase.websocket2.ApiRequest
import com.pridalio.android.gamebase.websocket2.ApiRequestInfo
import com.pridalio.android.gamebase.websocket2.ApiResponse
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

private const val LOG_TAG = "ShortTermTicket"
private const val DOMAIN_CODE_SHORT_TERM_TICKET = "com.pridalio.android.gamebase.auth.ticket.ShortTermTicket"

suspend fun issueShortTermTicket(
    socket: GamebaseWebSocket?, info: ShortTermsTicketRequestInfo
): Pair<String?, GamebaseException?> {
    return suspendIssueShortTermTicketInternal(socket, info, IssueShortTermTicketRequest(info))
}

suspend fun issueShortTermTicketWithoutLogin(
    socket: GamebaseWebSocket?, info: ShortTermsTicketRequestInfo
): Pair<String?, GamebaseException?> {
    return suspendIssueShortTermTicketInternal(socket, info, IssueShortTermTicketWithoutLoginRequest(info))
}

/**
 * A null socket resumes at once with error code 8999. Otherwise the callback decides the outcome,
 * checked in this order: transport failure, missing response, a response that reports failure, an
 * unparsable body, and then success.
 */
private suspend fun suspendIssueShortTermTicketInternal(
    socket: GamebaseWebSocket?, info: ShortTermsTicketRequestInfo, request: ApiRequest
): Pair<String?, GamebaseException?> = suspendCoroutine { continuation ->
    if (socket != null) {
        socket.sendRequest(request, object : ApiCallback {
            override fun onResult(
                requestInfo: ApiRequestInfo, response: ApiResponse?, exception: GamebaseException?
            ) {
                Logger.v(LOG_TAG, "${request.getApiId()}(${info.userId}) : $response")

                // The transport-level exception is checked first, and the response is only looked
                // at when that check reports success.
                if (ExceptionChecker.isSuccess(exception)) {
                    if (response == null) {
                        val errorMessage: String = "GamebaseException is null but response is null, too!"
                        Logger.w(
                            LOG_TAG, errorMessage
                        )
                        // A success with no response becomes SERVER_UNKNOWN_ERROR. The return
                        // below stops the coroutine from being resumed a second time, which
                        // suspendCoroutine rejects with an exception.
                        val error = GamebaseError.newErrorWithAppendMessage(
                            DOMAIN_CODE_SHORT_TERM_TICKET, GamebaseError.SERVER_UNKNOWN_ERROR, errorMessage
                        )
                        logException("suspendIssueShortTermTicketInternal", errorMessage, error)
                        continuation.resume(Pair(null, error))
                        return
                    }

                    if (response.isSuccessful) {
                        val shortTermTicketInfo = ShortTermTicketInfo.from(response.toString())
                        // The response's string form is parsed, and both a null result and a null
                        // ticket field count as a conversion failure.
                        if (shortTermTicketInfo?.ticket == null) {
                            val errorMessage: String =
                                "Failed to convert response to ShortTermTicketInfo VO.\n" + "response : $response"
                            Logger.w(
                                LOG_TAG, errorMessage
                            )
                            val error = GamebaseError.newErrorWithAppendMessage(
                                DOMAIN_CODE_SHORT_TERM_TICKET, GamebaseError.SERVER_UNKNOWN_ERROR, errorMessage
                            )
                            logException("suspendIssueShortTermTicketInternal", errorMessage, error)
                            continuation.resume(Pair(null, error))
                            return
                        }

                        continuation.resume(Pair(shortTermTicketInfo.ticket, null))
                    } else {
                        // A response that arrived but reports failure is mapped to a client error
                        // that carries this domain and the request's API id.
                        continuation.resume(
                            Pair(
                                null,
                                ErrorMapper.createClientError(
                                    response, DOMAIN_CODE_SHORT_TERM_TICKET, request.getApiId()
                                )
                            )
                        )
                    }
                } else {
                    // webSocket.request() failed
                    Logger.w(
                        LOG_TAG, "webSocket.request() failed : $exception"
                    )
                    // The transport exception is passed back unchanged.
                    continuation.resume(Pair(null, exception))
                }
            }
        })
    } else {
        continuation.resume(
            Pair(
                null, GamebaseError.newErrorWithAppendMessage(
                    DOMAIN_CODE_SHORT_TERM_TICKET, 8999, "'webSocket' is null"
                )
            )
        )
    }
}
