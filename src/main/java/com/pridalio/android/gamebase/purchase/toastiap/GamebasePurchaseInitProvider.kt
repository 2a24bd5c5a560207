/*
 * Registers a receiver for purchase-update broadcasts when the provider is created, and serves no
 * data. Each data operation does nothing and returns null or zero.
 */
package com.pridalio.android.gamebase.purchase.toastiap

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri

import androidx.annotation.Keep

/**
 * Registers the purchase broadcast receiver on creation; serves no data.
 */
@Keep
class GamebasePurchaseInitProvider : ContentProvider() {

    /**
     * A new receiver instance is created and registered with the provider's context for the single
     * purchases-updated action; if that context is null, the safe calls skip registration.
     */
    override fun onCreate(): Boolean {
        val purchaseBroadcastReceiver = GamebasePurchaseBroadcastReceiver()
        val intentFilter = IntentFilter("com.android.vending.billing.PURCHASES_UPDATED")

        // From TIRAMISU onward the call must say whether the receiver is exported; it is exported
        // so broadcasts from other apps can reach it. Older versions take no flag.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            context?.registerReceiver(purchaseBroadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED)
        } else {
            @Suppress("UnspecifiedRegisterReceiverFlag")
            context?.registerReceiver(purchaseBroadcastReceiver, intentFilter)
        }
        return false
    }

    /**
     * Nothing is stored, so delete and update always report zero affected rows.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }
}
