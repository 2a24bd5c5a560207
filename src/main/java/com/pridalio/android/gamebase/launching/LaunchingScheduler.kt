/*
 * Polls the launching status on a fixed interval from one coroutine and passes each successful
 * result to the current listener. startSchedule creates the loop at most once until stopSchedule
 * cancels it and clears the job, after which it can be started again. The listener is read when
 * each result arrives, so it can be set, swapped or cleared while polling runs.
 */
package com.pridalio.android.gamebase.launching

import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.launchingmanager.LaunchingClient
import com.pridalio.android.gamebase.util.CoroutineLauncher
import com.pridalio.android.gamebase.launching.data.LaunchingStatus
import com.pridalio.android.gamebase.launching.listeners.LaunchingStatusUpdateListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

internal class LaunchingScheduler(
    private val launchingClient: LaunchingClient,
    private val intervalMillis: Long,
) {
    private var job: Job? = null

    private var listener: LaunchingStatusUpdateListener? = null

    private fun requestGetLaunchingStatus() {
        Logger.d(TAG, "requestGetLaunchingStatus()")

        // A result reaches the listener only when a status is present and no error came back. Any
        // failure is dropped with no retry, and the next attempt waits for the next tick.
        launchingClient.requestGetLaunchingStatus { launchingStatus, e ->
            if (launchingStatus != null && e == null) {
                notifyStatusListener(launchingStatus)
            }
        }
    }

    private fun notifyStatusListener(launchingStatus: LaunchingStatus) {
        listener?.onUpdate(launchingStatus)
    }

    fun setStatusUpdateListener(listener: LaunchingStatusUpdateListener?) {
        this.listener = listener
    }

    fun startSchedule() {
        if (job != null) {
            Logger.v(TAG, "startSchedule(): Already started")
            return
        }

        Logger.d(TAG, "startSchedule()")

        job = CoroutineLauncher.launch("startLaunchingSchedule") {
            while (true) {
                // The wait comes before each request, so the first poll happens one full interval
                // after start.
                delay(intervalMillis)
                requestGetLaunchingStatus()
            }
        }
    }

    fun stopSchedule() {
        Logger.d(TAG, "stopSchedule()")

        job?.cancel()
        job = null
    }

    companion object {
        private const val TAG = "LaunchingScheduler"
    }
}
