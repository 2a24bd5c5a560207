/*
 * Holds one WebSocketClient built from a server URL list and routes connects, requests,
 * disconnects, connection checks and launching-info updates to it. initialize must succeed first;
 * before that, connect, sendRequest, disconnect and onLaunchingInfoUpdate do nothing, and
 * isConnected logs an error and returns false. A second initialize disconnects the old client and
 * builds a new one, and the stored status listener is attached to the new client again.
 * sendRequest sends each request on a coroutine through retryWithDelayCallInTimeout, bounded by
 * requestTimeoutMs, and gives the outcome to the caller's callback. handlePush turns server pushes
 * into ServerPushData for ServerPushEventManager, and getInstance lazily creates one shared
 * instance.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.launching.listener.LaunchingInfoListener
import android.content.Context
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.util.CoroutineLauncher
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.serverpush.ServerPushData
import com.pridalio.android.gamebase.websocket.retryWithDelayCallInTimeout
import com.pridalio.android.gamebase.websocket.sendRequest
import com.pridalio.android.gamebase.websocket2.ApiCallback
import com.pridalio.android.gamebase.websocket2.ApiRequest
import com.pridalio.android.gamebase.websocket2.ApiResponse
import com.pridalio.android.gamebase.websocket2.WebSocketClient
import com.pridalio.android.gamebase.websocket2.WebSocketStatusListener
import com.pridalio.android.gamebase.websocket2.ConnectCallback

/**
 * WebSocket 통신을 위한 클래스
 */
class GamebaseWebSocket : LaunchingInfoListener {
    /**
     * Null until initialize succeeds, and replaced on every later successful initialize.
     */
    private var webSocketClient: WebSocketClient? = null
    private var serverUrlList: List<String>? = null
    /**
     * Kept so that a client built by a later initialize gets the same listener.
     */
    private var dnsErrorListener: WebSocketStatusListener? = null
    /**
     * Time limit in milliseconds for each request, 10000 by default.
     */
    private var requestTimeoutMs = DEFAULT_REQUEST_TIMEOUT_MS

    /**
     * WebSocket 연결을 위해 필요한 처리를 진행한다.
     *
     * @param context   Context
     * @param serverUrlList WebSocket 접속을 위한 서버 URL List
     *
     * @return GamebaseException
     */
    fun initialize(context: Context, serverUrlList: List<String>): GamebaseException? {
        // An empty list returns an error and leaves the current client, listener and URL list
        // unchanged.
        if (serverUrlList.isEmpty()) {
            val errorMessage = "serverUrlList is empty. Failed to initialize GamebaseWebSocket."
            Logger.w(TAG, errorMessage)

            return GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseWebSocket", 1, errorMessage)
        }

        // The old client is disconnected before its reference is replaced, so it does not keep a
        // connection after it is dropped.
        webSocketClient?.disconnect(null)

        this.serverUrlList = serverUrlList
        webSocketClient =
            WebSocketClient.Builder(context)
                .setUrls(serverUrlList)
                .build()
        // Attaches a listener that setDnsErrorListener may have stored before this client existed.
        dnsErrorListener?.let { webSocketClient?.setListener(it) }

        return null
    }

    /**
     * WebSocket 서버와 연결한다.
     *
     * @param callback  connect 콜백
     */
    fun connect(callback: ConnectCallback?) {
        Logger.d(TAG, "connect()")
        // With no client, the callback is never called.
        webSocketClient?.connect(callback)
    }

    fun setDnsErrorListener(dnsErrorListener: WebSocketStatusListener?) {
        // A null argument is ignored, so this method cannot clear a stored listener.
        if (dnsErrorListener == null) return
        this.dnsErrorListener = dnsErrorListener
        // The current client receives the listener now; initialize passes it to any client it builds later.
        webSocketClient?.setListener(dnsErrorListener)
    }

    /**
     * 서버와 WebSocket 통신으로 메시지를 송신한다.
     *
     * @param request   Request Message
     * @param callback  Request 전송 결과를 받을 ApiCallback
     */
    fun sendRequest(request: ApiRequest, callback: ApiCallback?) {
        Logger.d(TAG, "request()")
        // The socket is read once, before launch, and the callback receives this same object.
        val socket = webSocketClient?.getSocket()
        if (socket == null) {
            Logger.e(TAG, "The request(${request.getApiId()}) ignored because 'webSocket' is null!!!")
            // The callback is not called here, so a caller waiting on it gets no result.
            return
        }

        CoroutineLauncher.launch(
            name = "${TAG}.request(\"${request.getApiId()}\")",
            block = {
                // sends the request, bounded by requestTimeoutMs
                val result = retryWithDelayCallInTimeout(requestTimeoutMs, sendRequest)(webSocketClient, request)
                try {
                    // Right carries the response and Left carries the error, so the callback
                    // receives one of them and null for the other.
                    if (result.isRight()) {
                        callback?.onResult(socket, result.getOrNull(), null)
                    } else if (result.isLeft()) {
                        callback?.onResult(socket, null, result.leftOrNull())
                    }
                } catch (e: Exception) {
                    // Exceptions thrown by the callback are caught and logged here, so they do not
                    // leave the coroutine.
                    e.printStackTrace()
                    Logger.w(TAG, "Exception from 'callback' of request(${request.getApiId()}): ${e.message}")
                }
            }
        )
    }

    fun handlePush(response: ApiResponse) {
        Logger.d(TAG, "Message from server: ${response.getPushType()}")

        // Response fields go into the builder under other names: disconnect becomes terminated,
        // logout volatile, popup flag notice, stopHeartbeat retained, popup map extras and push
        // version note.
        val code: String = response.getPushType()
        val message = response.getResultMessage()
        val data = response.getResult()
        val id = response.getPushStamp()
        val isTerminated = response.isDisconnect()
        val isVolatile = response.isLogout()
        val isNotice: Boolean = response.isPopup()
        val isRetained: Boolean = response.isStopHeartbeat()
        val extrasMap = response.getPopup()
        val note: String? = response.getPushVersion()

        val serverPushDataBuilder: ServerPushData.Builder = ServerPushData.Builder(code, data, message, id)
            .setTerminated(isTerminated)
            .setVolatile(isVolatile)
            .setNotice(isNotice)
            .setRetained(isRetained)
            .setExtras(extrasMap)
            .setNote(note)

        // server push for kickout from server
        if (code.equals("appKickout", ignoreCase = true)) {
            // A kickout push produces two events: first a copy with code appKickoutMessageReceived
            // and notice set to false, then the original. Because case is ignored, "APPKICKOUT"
            // also matches.
            val kickoutMessageReceivedEvent =
                ServerPushData.Builder.withCode(serverPushDataBuilder, "appKickoutMessageReceived")

            kickoutMessageReceivedEvent.setNotice(false)

            ServerPushEventManager.getInstance().onServerPush(kickoutMessageReceivedEvent.build())
        }
        // Every push, kickout or not, is forwarded with its original code.
        ServerPushEventManager.getInstance().onServerPush(serverPushDataBuilder.build())
    }

    /**
     * WebSocket 연결을 해제한다.
     */
    fun disconnect() {
        Logger.i(TAG, "[WebSocket] disconnect")
        // The client reference is kept after disconnecting, so isConnected still asks this client
        // instead of logging the not-initialized error.
        webSocketClient?.disconnect(null)
    }

    /**
     * WebSocket 연결이 되어있는지 확인한다.
     *
     * @return WebSocket 연결 여부
     */
    val isConnected: Boolean
        get() {
            // Delegates to the client when one exists; otherwise the code below logs an error and
            // returns false.
            webSocketClient?.let {
                return it.isConnected()
            }

            Logger.e(TAG, "WebSocket instance is not initialized. Please initialize first.")
            return false
        }

    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        // Launching info that arrives before initialize is dropped, not stored.
        webSocketClient?.updateCheckList(launchingInfo)
    }

    companion object {
        private const val TAG = "GamebaseWebSocket"
        private const val DEFAULT_REQUEST_TIMEOUT_MS = 10000L

        /**
         * Volatile makes the assignment made inside the lock visible to threads that read instance
         * without locking.
         */
        @Volatile
        private lateinit var instance: GamebaseWebSocket

        @JvmStatic
        fun getInstance(): GamebaseWebSocket {
            if (!::instance.isInitialized) {
                synchronized(this) {
                    // The second check inside the lock stops two threads that both passed the
                    // first check from each creating an instance.
                    if (!::instance.isInitialized) {
                        instance = GamebaseWebSocket()
                    }
                }
            }
            return instance
        }
    }
}
