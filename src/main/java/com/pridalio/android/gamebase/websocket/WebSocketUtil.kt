/*
 * Wraps suspending request functions of one shared type in combinators that add delays, timeouts
 * and retries, so they can be stacked around sendRequest. Each combinator returns a new function
 * of the same type, so an outer wrapper only sees the Either result of the inner one. sendRequest
 * turns the client's callback into a suspending call, resuming at once with a null-client error
 * when no client is given.
 */
package com.pridalio.android.gamebase.websocket

import android.os.SystemClock
import arrow.core.Either
import arrow.core.left
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.logException
import com.pridalio.android.gamebase.websocket2.ApiRequest
import com.pridalio.android.gamebase.websocket2.ApiResponse
import com.pridalio.android.gamebase.websocket2.WebSocketClient
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

// A request sent over the web socket client, answered with either an error or a response.
internal typealias GamebaseAPIRequestFuncType =
    suspend (WebSocketClient?, ApiRequest) -> Either<GamebaseException, ApiResponse>

/**
 * Repeats the call until it returns Right or the elapsed time reaches the timeout, waiting 500 ms
 * between tries; the first call always runs. With instantly failing calls and a 1000 ms timeout,
 * calls run at 0, 500 and 1000 ms, and the third result is returned.
 */
internal val retryWithDelayCallInTimeout: (Long, GamebaseAPIRequestFuncType) -> GamebaseAPIRequestFuncType =
    { timeout, call ->
        { client, request ->
            val startTime = SystemClock.elapsedRealtime()
            var result = call(client, request)

            while (result.isLeft() && SystemClock.elapsedRealtime() - startTime < timeout) {
                delay(500L)
                result = call(client, request)
            }

            result
        }
    }

/**
 * The inner result is a non-null Either, so null from withTimeoutOrNull can only mean the timeout
 * elapsed and the inner call was cancelled.
 */
internal val timeoutCall: (Long, GamebaseAPIRequestFuncType) -> GamebaseAPIRequestFuncType =
    { timeout, call ->
        { client, request ->
            // No answer within the timeout gives a timeout error.
            withTimeoutOrNull(timeout) {
                call(client, request)
            } ?: GamebaseError.newError("com.pridalio.android.gamebase.websocket.WebSocketUtil",
                GamebaseError.SOCKET_RESPONSE_TIMEOUT).left()
        }
    }

/**
 * retry runs only after a Left, and its result is returned as is, even if it is also a Left.
 */
internal val retryCall: (GamebaseAPIRequestFuncType, GamebaseAPIRequestFuncType) -> GamebaseAPIRequestFuncType =
    { call, retry ->
        { client, request ->
            val result = call(client, request)
            if (result.isRight()) result else retry(client, request)
        }
    }

internal val delayedCall500Ms: (GamebaseAPIRequestFuncType) -> GamebaseAPIRequestFuncType =
    { call ->
        { client, request ->
            delay(500L)
            call(client, request)
        }
    }

/**
 * A zero or negative delay returns at once, so the call runs immediately.
 */
internal val delayedCall: (Long, GamebaseAPIRequestFuncType) -> GamebaseAPIRequestFuncType =
    { delayMillis, call ->
        { client, request ->
            delay(delayMillis)
            call(client, request)
        }
    }

internal val sendRequest: GamebaseAPIRequestFuncType = { client, request ->
    suspendCancellableCoroutine { continuation ->
        var shouldResume = true

        // The callback gets a new BooleanRef holding a copy of the flag, so later changes to
        // shouldResume here do not reach it.
        if (client != null) {
            // ResponseCallback resumes the continuation once, with the response or the error.
            client.sendRequest(request, ResponseCallback(Ref.BooleanRef().apply { element = shouldResume }, continuation))
        } else if (shouldResume) {
            shouldResume = false
            continuation.resume(makeWebSocketClientNullError().left())
        } else if (continuation.isActive) {
            logException(
                "WebSocketUtil.sendRequest",
                "Continuation is called again!(WebsocketClient is null)"
            )
        }
    }
}

/**
 * sendRequest uses this error when the client is null.
 */
internal val makeWebSocketClientNullError: () -> GamebaseException = {
    GamebaseError.isNull("ClientToServer", "webSocketClient")
}
