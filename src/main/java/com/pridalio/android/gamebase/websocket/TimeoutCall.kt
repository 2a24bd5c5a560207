/*
 * Runs a websocket call under withTimeout. On timeout it logs, disconnects the client and, inside
 * the disconnect callback, returns a Left error with code 101 and a trackingTime extra. For
 * example, with timeoutMs 3000, a call needing 5000 ms is cancelled at 3000 ms.
 */
package com.pridalio.android.gamebase.websocket

import arrow.core.Either
import arrow.core.left
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.websocket2.ApiResponse
import com.pridalio.android.gamebase.websocket2.ApiRequest
import com.pridalio.android.gamebase.websocket2.WebSocketClient
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

/**
 * Wraps a websocket call so that it fails with an error when no response arrives within timeoutMs.
 */
val timeoutCall: (Long, suspend (WebSocketClient?, ApiRequest) -> Either<GamebaseException, ApiResponse>) -> suspend (WebSocketClient?, ApiRequest) -> Either<GamebaseException, ApiResponse> =
  { timeoutMs, f ->
    { webSocketClient, webSocketRequest ->
      try {
        // A timeoutMs of zero or less times out at once without running f.
        withTimeout(timeoutMs) {
          f(webSocketClient, webSocketRequest)
        }
      } catch (timeoutException: TimeoutCancellationException) {
        Logger.w("WebSocketUtil", "Timeout by SDK : No response until ${timeoutMs}ms.")

        // This suspension is not cancellable, so the caller stays suspended until a resume call
        // below runs.
        suspendCoroutine<Either<GamebaseException, ApiResponse>> { cont ->
          webSocketClient?.disconnect {
            val e = GamebaseError.newError("com.pridalio.android.gamebase.websocket.WebSocketUtil", 101,
                timeoutException)
            e.putExtra("trackingTime", System.currentTimeMillis().toString())
            cont.resume(e.left())
          } ?: kotlin.run {
            // Runs whenever the safe call yields null, which includes a null webSocketClient.
            cont.resume(makeWebSocketClientNullError().left())
          }
        }
      }
    }
  }
