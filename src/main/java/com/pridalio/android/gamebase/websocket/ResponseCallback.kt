/*
 * Turns one callback-style API reply into the result of a suspended call, resuming the
 * continuation at most once with an Either. A shared BooleanRef gates this: the first callback
 * while it is true clears it and resumes, and later callbacks never resume.
 */
package com.pridalio.android.gamebase.websocket

import arrow.core.Either
import arrow.core.left
import arrow.core.right
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.logException
import com.pridalio.android.gamebase.websocket2.ApiCallback
import com.pridalio.android.gamebase.websocket2.ApiResponse
import com.pridalio.android.gamebase.websocket2.ApiRequestInfo
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

/**
 * The caller must set called to true before the reply can arrive; otherwise onResult never resumes
 * the continuation.
 */
class ResponseCallback(private val called: Ref.BooleanRef,
                       private val continuation: CancellableContinuation<Either<GamebaseException, ApiResponse>>) : ApiCallback {
  override fun onResult(requestInfo: ApiRequestInfo, response: ApiResponse?, exception: GamebaseException?) {
    if (called.element) {
      // Cleared first so that a repeated callback takes the else branch and cannot resume twice.
      called.element = false
      // An exception wins even when a response is also passed.
      if (exception != null) {
        val e = exception.left()
        continuation.resume(e)
      } else {
        if (response == null) {
          continuation.resume(
              GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.websocket.WebSocketUtil",
                  GamebaseError.SOCKET_UNKNOWN_ERROR, "response is null!").left())
        } else {
          continuation.resume(response.right())
        }
      }
    } else {
      // Only one response may resume the continuation.
      if (continuation.isActive) {
        logException("WebSocketUtil.sendRequest", "Continuation is called again!")
      }
    }
  }
}
