/*
 * Hooks push callbacks into the Gamebase event system when Android creates this content provider,
 * and applies saved notification defaults. onCreate registers three listeners: one for received
 * messages, and two with ToastNotifier for notification clicks and actions. Each listener converts
 * its input through LorroDexConverter, serializes the result to JSON and passes a
 * GamebaseEventMessage to GamebaseEventHandlerManager.notifyAllHandlers. It then reads stored
 * notification options from preferences and, if they are present and parse, passes converted toast
 * options to ToastNotifier as defaults. The data-access methods hold no state and answer every
 * request with null or zero.
 */
package com.pridalio.android.gamebase.push.lorrodex

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import androidx.annotation.Keep

import com.cynovio.android.push.CynoVioPush
import com.cynovio.android.push.notification.internal.ToastNotifier
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage

@Keep
class GamebasePushInitProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        // The foreground flag is added as an extra map entry, so the converted receive payload
        // records whether the app was in the foreground.
        CynoVioPush.setOnReceiveMessageListener { message, isForeground ->
            val valueObject = LorroDexConverter.toReceiveValueObject(
                message,
                hashMapOf<String, Any>() + ("isForeground" to isForeground)
            )

            // When the converter returns null, null is passed as the event data rather than the
            // event being skipped.
            val gamebaseEventMessage = GamebaseEventMessage(
                "pushReceivedMessage",
                valueObject?.toJsonString()
            )
            GamebaseEventHandlerManager.notifyAllHandlers(gamebaseEventMessage)
        }

        ToastNotifier.addClickNotificationListener { message ->
            val valueObject = LorroDexConverter.toClickValueObject(message)

            val gamebaseEventMessage = GamebaseEventMessage(
                "pushClickMessage",
                valueObject?.toJsonString()
            )
            GamebaseEventHandlerManager.notifyAllHandlers(gamebaseEventMessage)
        }

        ToastNotifier.addReceiveActionListener { pushAction ->
            val valueObject = LorroDexConverter.toPushActionValueObject(pushAction)

            val gamebaseEventMessage = GamebaseEventMessage(
                "pushClickAction",
                valueObject?.toJsonString()
            )
            GamebaseEventHandlerManager.notifyAllHandlers(gamebaseEventMessage)
        }

        // Runs after all listeners are registered, so any early return inside it leaves the
        // listeners in place.
        setNotificationOptions()

        return false
    }

    private fun setNotificationOptions() {
        val context: Context = this.context ?: return

        // Providers start before Gamebase.initialize, so the preferences are opened here first.
        PreferencesUtil.initialize(context)
        val optionsJson =
            PreferencesUtil.getString("gamebase.push.notification.options", null)

        if (optionsJson.isNullOrEmpty()) {
            return
        }
        // If from() cannot build options from the stored JSON, it returns null and the toast
        // defaults are left unchanged.
        val options: GamebaseNotificationOptions = GamebaseNotificationOptions.from(optionsJson) ?: return
        val toastNotificationOptions =
            LorroDexConverter.toToastOptions(options, context)
        ToastNotifier.setDefaultOptions(context, toastNotificationOptions)
    }

    /**
     * Query, getType, insert, update and delete all return null or zero, so this provider serves
     * no data.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }
}
