/*
 * Keeps one process-wide list of event handlers and delivers event messages to them. Adding,
 * removing and clearing lock the list, and each delivery runs in a launched coroutine over a copy
 * of it. Observer data becomes a JSON message and goes through the same delivery path.
 */
package com.pridalio.android.gamebase.event

import com.pridalio.android.gamebase.util.CoroutineLauncher as CoroutineHelper
import com.pridalio.android.gamebase.device.StringUtil
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage
import com.pridalio.android.gamebase.observer.ObserverData
import org.json.JSONObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object GamebaseEventHandlerManager {

    private val mListeners = ArrayList<GamebaseEventHandler>()

    @JvmStatic
    fun addHandler(handler: GamebaseEventHandler) {
        // Duplicates are not checked, so a handler added twice is called twice per message and
        // needs two removeHandler calls.
        synchronized(mListeners) { mListeners.add(handler) }
    }

    // Each handler is called on the main thread, one after another.
    @JvmStatic
    fun notifyAllHandlers(message: GamebaseEventMessage) {
        CoroutineHelper.launch("GamebaseEventHandlerManager.notify") {
            // Copying under the lock means that handlers added or removed during a delivery do not
            // change the list being iterated.
            val snapshot = synchronized(mListeners) { mListeners.toList() }
            for (listener in snapshot) {
                withContext(Dispatchers.Main) {
                    listener.onReceive(message)
                }
            }
        }
    }

    // Observer data reaches the handlers as "observer" + its type ("observerLaunching", ...), with
    // the code and message as GamebaseEventObserverData reads them.
    @JvmStatic
    fun notifyObserverData(observerData: ObserverData) {
        val body = JSONObject()
        body.put(GamebaseObserverFields.CODE, observerData.code)
        // When the message is null, the key is left out of the body.
        observerData.message?.let { body.put(GamebaseObserverFields.MESSAGE, it) }
        notifyAllHandlers(GamebaseEventMessage(GamebaseEventHandlerManagerKt.PREFIX_OBSERVER + StringUtil.capitalizeFirst(observerData.type), body.toString()))
    }

    @JvmStatic
    fun clearHandlers() {
        synchronized(mListeners) { mListeners.removeAll(mListeners.toList()) }
    }

    @JvmStatic
    fun removeHandler(handler: GamebaseEventHandler) {
        synchronized(mListeners) { mListeners.remove(handler) }
    }
}
