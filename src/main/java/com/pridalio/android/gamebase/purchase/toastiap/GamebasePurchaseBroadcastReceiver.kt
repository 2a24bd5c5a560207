/*
 * Logs each received broadcast at verbose level, then passes the context and intent unchanged to
 * GamebaseToastIap's purchaseReceiver.
 */
package com.pridalio.android.gamebase.purchase.toastiap

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.annotation.Keep

import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.toastiap.GamebaseToastIap

/**
 * Receives purchase update broadcasts and forwards them to [GamebaseToastIap].
 */
@Keep
class GamebasePurchaseBroadcastReceiver : BroadcastReceiver() {
    /** Forwards the received broadcast. */
    override fun onReceive(context: Context?, intent: Intent?) {
        Logger.v("GamebasePurchaseBroadcastReceiver", "GamebasePurchaseBroadcastReceiver.onReceive()")
        // Nothing is filtered here, so every broadcast that the registration lets through is
        // forwarded, whatever its action.
        GamebaseToastIap.purchaseReceiver.onReceive(context, intent)
    }
}
