package com.pridalio.android.gamebase.purchase.toastiap.core

import android.os.Handler
import android.os.Looper

/**
 * Main (UI) thread checks and posting for the toastiap module.
 */
internal object MainThread {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    /** Queues the block on the main thread; it runs later even when called from the main thread. */
    @JvmStatic
    fun post(block: () -> Unit) {
        handler.post(block)
    }
}
