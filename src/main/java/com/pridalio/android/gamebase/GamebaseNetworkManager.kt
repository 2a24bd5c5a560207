/*
 * Wraps one NetworkManager to answer connectivity queries and to broadcast network changes.
 * getInstance returns one shared object, and init must run first with a Context: it creates the
 * NetworkManager and registers statusListener. Until then every query logs an error and returns a
 * fallback of -1, null or false. Each status change the listener reports is logged, mapped to a
 * name and dispatched to observers as "network" ObserverData.
 */
package com.pridalio.android.gamebase

import android.content.Context
import com.pridalio.android.gamebase.base.NetworkManager
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.dispatcher.ObserverDispatcher
import com.pridalio.android.gamebase.observer.ObserverData

internal class GamebaseNetworkManager private constructor() {

    /**
     * Kotlin initializes this object on first access, so the instance is created on the first
     * getInstance call.
     */
    private object SingletonHolder {
        val OBJECT = GamebaseNetworkManager()
    }

    private var networkManager: NetworkManager? = null
    private val statusListener: NetworkManager.NetworkListener =
        NetworkManager.NetworkListener { status -> onNetworkStatusChanged(status) }

    /**
     * Connectivity is queried afresh rather than derived from status. The observer data carries
     * the raw status as its code and the mapped name as its message, e.g. status 1 gives code 1
     * and message "wifi".
     */
    private fun onNetworkStatusChanged(status: Int) {
        Logger.d(TAG, "onChangedStatus($status)")

        val isConnected = isConnected()
        if (isConnected) {
            Logger.v(TAG, "Network was connected")
        } else {
            Logger.v(TAG, "Network was disconnected")
        }

        val networkType: String = describeNetworkType(status)
        val data = ObserverData
                .ObserverDataBuilder("network")
                .setCode(status)
                .setMessage(networkType)
                .build()

        ObserverDispatcher.INSTANCE.notifyObserverData(data)
    }

    fun init(context: Context) {
        this.networkManager = NetworkManager(context)
        this.networkManager!!.setListener(this.statusListener)
    }

    fun getNetworkType(): Int {
        if (null == this.networkManager) {
            val msg = "Gamebase should be initialized first."
            Logger.e(TAG, msg)
            return -1
        }
        return this.networkManager!!.currentNetworkType()
    }

    val networkName: String?
        get() {
            if (null == this.networkManager) {
                val msg = "Gamebase should be initialized first."
                Logger.e(TAG, msg)
                return null
            }
            return this.networkManager!!.getNetworkTypeName()
        }

    fun isConnected(): Boolean {
        if (null == this.networkManager) {
            val msg = "Gamebase should be initialized first."
            Logger.e(TAG, msg)
            return false
        }
        return this.networkManager!!.isConnected()
    }

    /**
     * -1 and any unlisted value keep "undefined"; 0, 1 and 2 map to mobile, wifi and any.
     */
    private fun describeNetworkType(type: Int): String {
        var networkType = "undefined"
        when (type) {
            -1 -> {
            }
            2 -> networkType = "any"
            0 -> networkType = "mobile"
            1 -> networkType = "wifi"
        }
        return networkType
    }

    companion object {
        private const val TAG = "GamebaseNetworkManager"

        @JvmStatic
        fun getInstance(): GamebaseNetworkManager = SingletonHolder.OBJECT
    }
}
