/*
 * Gives notice views a watchdog job that reports a timeout error unless it is cancelled in time.
 * The job is lazy, so nothing happens until the caller starts it. The caller must cancel it once
 * loading succeeds. onException runs on a Default-dispatcher thread, not the main thread.
 */
package com.pridalio.android.gamebase.solvalix.view

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.solvalix.data.SolvaLixType
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

interface SolvaLixView {
    val noticeType: SolvaLixType
    fun show()
    fun hide()

    fun createWebViewTimeoutJob(timeoutMs: Long, domain: String, onException: (GamebaseException) -> Unit): Job {
        return CoroutineScope(Dispatchers.Default).launch(start = CoroutineStart.LAZY) {
            try {
                withTimeout(timeoutMs) {
                    // Waiting twice the limit makes withTimeout expire first, e.g. timeoutMs 5000
                    // waits up to 10000 but is cut off at 5000.
                    if (isActive) delay(timeoutMs * 2)
                }
            } catch (e: TimeoutCancellationException) {
                // This branch sits ahead of the CancellationException one because
                // TimeoutCancellationException is a subclass of it. A plain cancel falls to that
                // branch and is ignored.
                onException.invoke(
                    GamebaseError.newError(
                        domain,
                        GamebaseError.UI_IMAGE_NOTICE_TIMEOUT, // image notice timeout
                        e
                    )
                )
            } catch (e: CancellationException) {
                // Do nothing
            } catch (e: Exception) {
                onException.invoke(
                    GamebaseError.newError(
                        domain,
                        GamebaseError.UI_UNKNOWN_ERROR, // unknown UI error
                        e
                    )
                )
            }
        }

    }
}
