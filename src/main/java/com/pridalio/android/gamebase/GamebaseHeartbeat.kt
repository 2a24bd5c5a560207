/*
 * Sends a heartbeat request over the websocket every two minutes while a valid login is held and
 * the app is in the foreground. Auth token updates start, restart or stop the schedule, and
 * lifecycle callbacks stop it on background and start it again on foreground. The only scheduling
 * state is the coroutine job: a non-null job means the heartbeat is running. handleResponse turns
 * selected error codes into observer data, which goes to the observer manager and to registered
 * listeners.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.event.AnalyticsEventHandler
import gamebase.callbacks.HeartbeatListener
import gamebase.callbacks.ObserverDataListener
import com.pridalio.android.gamebase.protocol.HeartbeatRequest
import android.util.Log
import com.pridalio.android.gamebase.GamebaseCore.ObserverManager
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.util.CoroutineLauncher as CoroutineHelper
import com.pridalio.android.gamebase.device.StringUtil
import com.pridalio.android.gamebase.observer.ObserverData
import com.pridalio.android.gamebase.websocket2.ApiResponse
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class GamebaseHeartbeat(
    private val gamebaseWebSocket: GamebaseWebSocket,
    private val observerManager: ObserverManager
) : AnalyticsEventHandler, LifecycleListener {

    /**
     * Set by startSchedule and cleared by stopSchedule; its presence is what isScheduled reports.
     */
    private var scheduledJob: Job? = null

    private var authToken: AuthToken? = null
    private var idpCode: String? = null
    private var thirdIdpCode: String? = null
    /**
     * Zero means no request has been sent yet, so the next startSchedule computes a negative delay
     * and sends at once.
     */
    private var lastRequestTimeMillis: Long = 0L
    /**
     * A copy-on-write set lets listeners be added or removed while notifyListeners is iterating,
     * and it ignores duplicate adds.
     */
    private val apiListeners = CopyOnWriteArraySet<HeartbeatListener>()

    private val isScheduled: Boolean
        get() = scheduledJob != null

    companion object {
        private const val TAG = "GamebaseHeartbeat"
    }

    init {
        Logger.v(TAG, "init()")

        resetLastRequestTime()

        if (isScheduled) {
            stop()
        }
    }

    /** Triggered when heartbeat request is responded. */
    private fun handleResponse(
        response: ApiResponse?,
        exception: GamebaseException?
    ) {
        // Socket errors are only logged; no observer data is dispatched for them.
        if (exception != null) {
            val errorStack = Log.getStackTraceString(exception)
            Logger.v(TAG, "Request heartbeat socket error: $errorStack")
            return
        }

        Preconditions.checkNotNull(response, "response")

        if (response!!.isSuccessful) {
            Logger.v(TAG, "Request heartbeat successful.")
        } else {
            Logger.v(TAG, "Request heartbeat failed (${response.resultMessage})")
        }

        val responseCode = response.resultCode
        // Starts as the client code for the result; only the cases that keep it are dispatched,
        // and the rest set it to -1.
        var errorCode = GamebaseError.newClientErrorCode(responseCode, "")
        var errorMessage: String? = null

        // Only -4010205 (with a message) and -4010204 (code only) are dispatched. -4010003 is
        // handed to LogoutManager, and every other code, successful ones included, dispatches
        // nothing.
        when (responseCode) {
            // banned user
            -4010205 -> {
                errorMessage = "YOU ARE BANNED USER."
                // If the localized lookup throws, the English default message stays.
                try {
                    errorMessage = GamebaseSystemInfo.getInstance().gamebaseLanguage
                        .getLocalizedStringValue("ban_user_message")
                } catch (ignored: Exception) {

                }
            }
            // keeps the client error code without a message
            -4010204 -> Unit
            -4010003 -> {
                LogoutManager.handleHeartbeat(response)
                return
            }
            else -> errorCode = -1
        }

        if (errorCode != -1) {
            val observerDataBuilder = ObserverData.ObserverDataBuilder("heartbeat")
                .setCode(errorCode)
            // With -4010204 no message is set, so the data carries only the code.
            if (!StringUtil.isNullOrEmpty(errorMessage)) {
                observerDataBuilder.setMessage(errorMessage)
            }
            val data = observerDataBuilder.build()
            observerManager.dispatch(data)
            notifyListeners(data)
        }
    }

    private fun isTokenValid(token: AuthToken?): Boolean {
        return token != null && token.userId != null && token.accessToken != null
    }

    /** Sends a heartbeat immediately. */
    private fun requestHeartbeat() {
        Logger.d(TAG, "requestHeartbeat()")

        val userId = authToken?.userId
        val accessToken = authToken?.accessToken
        val loginProvider = idpCode
        // idpCode is checked on every tick because start() validates only the user id and access
        // token.
        if (userId != null && accessToken != null && loginProvider != null) {
            val request = HeartbeatRequest(
                userId,
                accessToken,
                loginProvider,
                thirdIdpCode ?: ""
            )
            gamebaseWebSocket.sendRequest(request) { _, response, exception ->
                handleResponse(response, exception)
            }
            // Recorded when the request is sent, not when it is answered, so a restart is timed
            // from the send.
            lastRequestTimeMillis = System.currentTimeMillis()
        } else {
            Logger.d(TAG, "Login is required.")
        }
    }

    private fun resetLastRequestTime() {
        lastRequestTimeMillis = 0L
    }

    private fun startSchedule() {
        Logger.d(TAG, "startSchedule()")

        // Registering here lets later background and foreground events stop and restart the
        // heartbeat.
        LifecycleDispatcher.INSTANCE.addListener(this)

        val now = System.currentTimeMillis()
        // Example: if the last request was sent 30,000 ms ago, the first send waits 90,200 ms. If
        // it was more than 120,200 ms ago, the delay clamps to 0.
        var initDelay = 120200L - (now - lastRequestTimeMillis)
        if (initDelay < 0) {
            initDelay = 0
        }
        val interval = 120000L
        scheduledJob = CoroutineHelper.launch("startHeartbeatSchedule") {
            delay(initDelay)
            // The loop ends only when the job is cancelled, which takes effect at a delay
            // suspension point.
            while (true) {
                requestHeartbeat()
                delay(interval)
            }
        }
    }

    private fun stopSchedule() {
        Logger.d(TAG, "stopSchedule()")

        scheduledJob?.cancel()
        // Clearing the job is what lets a later start() schedule again.
        scheduledJob = null
    }

    override fun onEnterForeground() {
        Logger.d(TAG, "onEnterForeground()")
        // start() checks the token again, so returning to the foreground without a login schedules
        // nothing.
        start()
    }

    override fun onEnterBackground() {
        Logger.d(TAG, "onEnterBackground()")
        stop()
    }

    /** Clean up the heartbeat. */
    fun cleanUp() {
        Logger.v(TAG, "cleanUp()")
        stop()
        // Unregistering here means a later foreground event cannot restart the heartbeat.
        LifecycleDispatcher.INSTANCE.removeListener(this)
    }

    /** Add a listener to be notified of heartbeat observer data. */
    fun addListener(listener: HeartbeatListener) {
        apiListeners.add(listener)
    }

    /** Remove a listener added by addListener(). */
    fun removeListener(listener: HeartbeatListener) {
        apiListeners.remove(listener)
    }

    fun clearListeners() {
        apiListeners.clear()
    }

    /** Start heartbeat. */
    fun start() {
        // This guard keeps a second coroutine from running alongside the first.
        if (isScheduled) {
            Logger.v(TAG, "start(): Already started.")
            return
        }
        Logger.d(TAG, "start()")

        if (!isTokenValid(authToken)) {
            Logger.d(TAG, "Login is required.")
            return
        }

        startSchedule()
    }

    /** Stop heartbeat. You must call start() to resume heartbeat. */
    fun stop() {
        Logger.d(TAG, "stop()")
        stopSchedule()
    }

    /**
     * Update AuthToken.
     *
     * @param authToken update gamebaseAuthToken.
     */
    override fun onAuthTokenUpdate(
        authToken: AuthToken,
        idPCode: String?,
        thirdIdPCode: String?
    ) {
        // Captured before it is overwritten so a token change can be detected below.
        val oldAccessToken = this.authToken?.accessToken

        this.authToken = authToken
        this.idpCode = idPCode
        this.thirdIdpCode = thirdIdPCode

        if (isTokenValid(authToken) && this.idpCode != null) {
            val accessToken = this.authToken?.accessToken

            // If the token changed while running, the heartbeat restarts with a reset time so the
            // new token is sent at once. If it is unchanged, start() returns early and the current
            // cadence continues.
            if (isScheduled && !accessToken.equals(oldAccessToken, ignoreCase = true)) {
                stop()
                resetLastRequestTime()
            }

            start()
        } else {
            // An invalid token or a missing idpCode stops the heartbeat.
            stop()
        }
    }

    private fun notifyListeners(observerData: ObserverData) {
        for (listener in apiListeners) {
            // Listeners that do not also implement ObserverDataListener are skipped.
            if (listener is ObserverDataListener) {
                listener.onObserverData(observerData)
            }
        }
    }
}
