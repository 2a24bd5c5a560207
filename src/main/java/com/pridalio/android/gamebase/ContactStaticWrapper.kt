/*
 * Exposes the customer-service contact features as static calls that check that Gamebase is
 * initialized and that its contact manager exists, then delegate to that manager. openContact also
 * requires a non-null activity, registers it with GamebaseCore and reports every outcome through
 * an optional callback. requestContactUrl returns silently when no callback is given and otherwise
 * passes the manager's URL or error straight through. Both fall back to a default-built
 * ContactConfiguration when none is supplied.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.contact.ContactConfiguration
import kotlin.jvm.JvmStatic

/**
 * getInstance와 같이 다른 함수를 사용하지 않는 단순 함수 형태로 사용하기 위해 STATIC 영역에 Wrapper를 만듬.
 */
internal class ContactStaticWrapper {
    companion object {
        private const val TAG = "GamebaseCoreContactStaticWrapper"
        /**
         * Domain given to each error built in this class; errors reported by the contact manager
         * are forwarded without it.
         */
        private const val ERROR_DOMAIN = "com.pridalio.android.gamebase.GamebaseCoreContactStaticWrapper"

        /**
         * [Presentation]
         * Opens customer service page.
         * @param activity current [Activity]
         * @param configuration [ContactConfiguration]
         * @param callback [GamebaseCallback]
         */
        @JvmStatic
        @GamebaseCore.ApiMarker
        @GamebaseCore.PublicApiMarker
        fun openContact(activity: Activity?, configuration: ContactConfiguration?, callback: GamebaseCallback?) {
            // ContactManager가 호출되기 이전에 GS 초기화 체크를 진행하여, 미초기화 시에는 오류를 리턴함.
            if (!GamebaseCore.getInstance().isInitialized) {
                Logger.w(TAG, "Gamebase is not initialized. Please initialize Gamebase first.")
                notifyCallback(callback, GamebaseError.newErrorWithAppendMessage(ERROR_DOMAIN, GamebaseError.NOT_INITIALIZED, "Gamebase is not initialized. Please initialize Gamebase first."))
                return
            }
            // Checked after initialization, so a null activity on an uninitialized SDK reports
            // NOT_INITIALIZED rather than INVALID_PARAMETER.
            if (activity == null) {
                Logger.w(TAG, "openContact() : activity should not be null")
                notifyCallback(callback, GamebaseError.newErrorWithAppendMessage(ERROR_DOMAIN, GamebaseError.INVALID_PARAMETER, "openContact() : activity should not be null"))
                return
            }
            val contactManager = GamebaseCore.getInstance().contact
            // A missing contact manager on an initialized core is also reported as
            // NOT_INITIALIZED.
            if (contactManager == null) {
                Logger.w(TAG, "'GamebaseCore.getInstance().contact' is null")
                notifyCallback(callback, GamebaseError.newErrorWithAppendMessage(ERROR_DOMAIN, GamebaseError.NOT_INITIALIZED, "'GamebaseCore.getInstance().contact' is null"))
                return
            }

            // The activity is registered only after every check has passed, just before the page
            // opens.
            GamebaseCore.getInstance().setActivity(activity)
            contactManager.openContact(
                activity,
                configuration ?: ContactConfiguration.newBuilder().build()
            ) { e -> notifyCallback(callback, e) }
        }

        /**
         * [Data]
         * Requests the contact page URL and passes it to the callback.
         * @param configuration [ContactConfiguration]
         * @param callback [GamebaseDataCallback]
         */
        @JvmStatic
        @GamebaseCore.PublicApiMarker
        fun requestContactUrl(configuration: ContactConfiguration?, callback: GamebaseDataCallback<String>?) {
            // With no callback there is nowhere to deliver a result, so the manager is never
            // called.
            if (callback == null) {
                Logger.w(TAG, "requestContactURL() : callback should not be null")
                return
            }
            // ContactManager가 호출되기 이전에 GS 초기화 체크를 진행하여, 미초기화 시에는 미초기화 에러를 리턴함.
            if (!GamebaseCore.getInstance().isInitialized) {
                Logger.w(TAG, "Gamebase is not initialized. Please initialize Gamebase first.")
                // Unlike the other errors here, this one carries no appended message.
                callback.onCallback(null, GamebaseError.newError(ERROR_DOMAIN, GamebaseError.NOT_INITIALIZED))
                return
            }
            val contactManager = GamebaseCore.getInstance().contact
            if (contactManager == null) {
                Logger.w(TAG, "'GamebaseCore.getInstance().contact' is null")
                callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(ERROR_DOMAIN, GamebaseError.NOT_INITIALIZED, "'GamebaseCore.getInstance().contact' is null"))
                return
            }

            contactManager.requestContactURL(
                configuration ?: ContactConfiguration.newBuilder().build()
            ) { url: String?, e: GamebaseException? -> notifyDataCallback(callback, url, e) }
        }

        /**
         * The ?. call makes every openContact report to a null callback a no-op.
         */
        private fun notifyCallback(callback: GamebaseCallback?, e: GamebaseException?) = callback?.onCallback(e)

        /**
         * Takes a non-null callback because requestContactUrl has already returned when it was
         * null.
         */
        private fun notifyDataCallback(callback: GamebaseDataCallback<String>, url: String?, e: GamebaseException?) = callback.onCallback(url, e)
    }
}
