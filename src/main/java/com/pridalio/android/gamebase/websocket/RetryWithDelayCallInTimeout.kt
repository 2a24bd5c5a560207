package com.pridalio.android.gamebase.websocket

import arrow.core.Either
import arrow.core.b_2
import arrow.core.curried
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.websocket2.ApiRequest
import com.pridalio.android.gamebase.websocket2.ApiResponse
import com.pridalio.android.gamebase.websocket2.WebSocketClient

/**
 * Combines DelayedCall500Ms, RetryCall (curried with f) and timeoutCall (curried with timeoutMs)
 * and applies the result to f.
 */
val retryWithDelayCallInTimeout = { timeoutMs: Long, f: suspend (WebSocketClient?, ApiRequest) -> Either<GamebaseException, ApiResponse> ->
  b_2.b(
      b_2.b(DelayedCall500Ms, RetryCall.curried()(f)),
      timeoutCall.curried()(timeoutMs))(f)
}
