package com.pridalio.android.gamebase.toastiap

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Holds the receiver that handles store purchase-update broadcasts. It does nothing until the
 * purchase adapter is initialized and installs its own.
 */
object GamebaseToastIap {
    @JvmStatic
    @Volatile
    var purchaseReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }
}
