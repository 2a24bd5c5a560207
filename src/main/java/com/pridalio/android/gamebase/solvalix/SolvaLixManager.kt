package com.pridalio.android.gamebase.solvalix

import android.app.Activity
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.solvalix.data.SolvaLixInfo
import com.pridalio.android.gamebase.solvalix.data.SolvaLixType
import com.pridalio.android.gamebase.solvalix.util.filterPageListToShow
import com.pridalio.android.gamebase.solvalix.util.migrateToNewFormatIfOldKeyExist
import com.pridalio.android.gamebase.solvalix.util.shouldShowCurrentId
import com.pridalio.android.gamebase.solvalix.util.updateLocalNextTimeData
import com.pridalio.android.gamebase.solvalix.view.SolvaLixRollingView
import com.pridalio.android.gamebase.solvalix.view.SolvaLixView
import com.pridalio.android.gamebase.util.runOnUiThread
import com.pridalio.android.gamebase.websocket2.ApiResponse
import request.ImageNoticesRequest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Runs image notice sessions. Each showImageNotices call opens a session with its own index: the
 * notices are fetched from the server, the pages the user chose not to see again are left out, and
 * the view is shown. The session ends, and its close callback is called once, when the view closes
 * or the notices cannot be shown.
 */
internal object SolvaLixManager {
    private const val TAG = "SolvaLixManager"
    private const val DOMAIN = "com.pridalio.android.gamebase.solvalix.SolvaLixManager"

    /** The index of the latest session; -1 before the first. */
    val sessionIndexCounter = AtomicLong(-1L)

    private class Session(
        val configuration: SolvaLixConfiguration,
        val closeCallback: GamebaseCallback?,
        val eventCallback: GamebaseDataCallback<String>?
    ) {
        @Volatile
        var view: SolvaLixView? = null
    }

    private val sessions = ConcurrentHashMap<Long, Session>()

    fun showImageNotices(
        activity: Activity,
        configuration: SolvaLixConfiguration?,
        closeCallback: GamebaseCallback?,
        eventCallback: GamebaseDataCallback<String>?
    ) {
        val config = configuration ?: SolvaLixConfiguration.newBuilder().build()
        val sessionIndex = sessionIndexCounter.incrementAndGet()
        sessions[sessionIndex] = Session(config, closeCallback, eventCallback)
        Logger.d(TAG, "showImageNotices() session $sessionIndex")

        migrateToNewFormatIfOldKeyExist()

        GamebaseWebSocket.getInstance().sendRequest(ImageNoticesRequest(config.categoryNames)) { _, response, exception ->
            onImageNoticesResponse(activity, sessionIndex, response, exception)
        }
    }

    private fun onImageNoticesResponse(
        activity: Activity,
        sessionIndex: Long,
        response: ApiResponse?,
        exception: GamebaseException?
    ) {
        val session = sessions[sessionIndex] ?: return
        when {
            exception != null -> {
                Logger.w(TAG, "getImageNotices failed : $exception")
                closeWithException(sessionIndex, exception)
            }
            response == null -> {
                closeWithException(
                    sessionIndex,
                    GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.SERVER_UNKNOWN_ERROR, "response is null")
                )
            }
            !response.isSuccessful -> {
                closeWithException(sessionIndex, response.createException(DOMAIN, ImageNoticesRequest.API_ID))
            }
            else -> {
                val info = SolvaLixInfo.from(response.solvaLixWeb)
                if (info == null || !info.hasSolvaLix || info.address.isNullOrEmpty()) {
                    // Nothing to show is not an error.
                    Logger.d(TAG, "No image notice to show.")
                    closeWithException(sessionIndex, null)
                    return
                }
                val type = SolvaLixType.from(info.type)
                val pages = info.pageList ?: emptyList()
                updateLocalNextTimeData(type, pages.map { it.solvaLixId })

                // What "never show today" hides: the rolling view's own id, or the POPUP pages shown.
                val pageIds = when (type) {
                    SolvaLixType.ROLLING -> listOfNotNull(info.rollingSolvaLixId)
                    SolvaLixType.POPUP -> filterPageListToShow(type, pages).map { it.solvaLixId }
                }
                val shouldShow = when (type) {
                    SolvaLixType.ROLLING -> info.rollingSolvaLixId?.let { shouldShowCurrentId(type, it) } ?: true
                    SolvaLixType.POPUP -> pageIds.isNotEmpty()
                }
                if (!shouldShow) {
                    Logger.d(TAG, "Every image notice is hidden by the user.")
                    closeWithException(sessionIndex, null)
                    return
                }

                runOnUiThread {
                    // The web page at info.address draws the pages of either type.
                    SolvaLixRollingView(
                        activity,
                        sessionIndex,
                        session.configuration.backgroundColor,
                        info,
                        type,
                        pageIds
                    ) { e -> closeWithException(sessionIndex, e) }.show()
                }
            }
        }
    }

    fun getConfiguration(sessionIndex: Long): SolvaLixConfiguration =
        sessions[sessionIndex]?.configuration ?: SolvaLixConfiguration.newBuilder().build()

    fun registerView(sessionIndex: Long, view: SolvaLixView) {
        sessions[sessionIndex]?.view = view
    }

    fun getView(sessionIndex: Long): SolvaLixView? = sessions[sessionIndex]?.view

    /** The callback for the custom scheme clicks of the session. */
    fun getEventCallback(sessionIndex: Long): GamebaseDataCallback<String>? =
        sessions[sessionIndex]?.eventCallback

    /**
     * Ends the session: its close callback gets the exception (null when closed normally), once.
     */
    fun closeWithException(sessionIndex: Long, exception: GamebaseException?) {
        val session = sessions.remove(sessionIndex) ?: return
        session.view = null
        runOnUiThread {
            session.closeCallback?.onCallback(exception)
        }
    }

    /** Closes the view of the latest session. */
    fun closeImageNotices() {
        val sessionIndex = sessionIndexCounter.get()
        getView(sessionIndex)?.hide()
        closeWithException(sessionIndex, null)
    }
}
