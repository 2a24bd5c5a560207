/*
 * Launches coroutines on a chosen dispatcher, each one a child of a single companion Job, so
 * cancelAndReset cancels all running launches at once and then installs a fresh Job for later
 * ones. The shorter overloads call the named launch with a null name, and a null or empty name
 * adds no CoroutineName.
 */
package com.pridalio.android.gamebase.util

import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CoroutineLauncher {
    companion object {
        private var job: Job = Job()

        @JvmStatic
        fun launch(
            name: String?,
            dispatcher: CoroutineDispatcher = Dispatchers.Default,
            block: suspend CoroutineScope.() -> Unit,
        ): Job {
            val coroutineContext = if (name.isNullOrEmpty()) {
                EmptyCoroutineContext
            } else {
                CoroutineName(name)
            }
            val scope = CoroutineScope(dispatcher + job)
            return scope.launch(coroutineContext, block = block)
        }

        @JvmStatic
        fun launch(dispatcher: CoroutineDispatcher, block: suspend CoroutineScope.() -> Unit): Job {
            return launch(null, dispatcher, block)
        }

        @JvmStatic
        fun launch(block: suspend CoroutineScope.() -> Unit): Job {
            return launch(null, Dispatchers.Default, block)
        }

        @JvmStatic
        fun cancelAndReset() {
            job.cancel()
            // A cancelled Job would make later launches start already cancelled, so it is replaced
            // after cancelling.
            job = Job()
        }

        fun <T> CancellableContinuation<T>.resumeIfActive(value: T) {
            // Resumes only while the continuation is still active, so an already cancelled
            // continuation is left untouched.
            if (isActive) {
                resume(value)
            }
        }
    }
}
