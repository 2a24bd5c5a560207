package com.pridalio.android.gamebase.base.auth

import android.app.Activity
import android.content.Intent
import com.pridalio.android.gamebase.AuthProviderConfiguration
import com.pridalio.android.gamebase.AuthProviderCredential
import com.pridalio.android.gamebase.base.GamebaseException

interface AuthProvider {

    companion object {

        /**
         * Auth Provider Name
         */
        const val FACEBOOK = "facebook" //$NON-NLS-1$
        /**
         * These are provider identifiers, not display text. The NON-NLS markers keep them out of
         * string externalization.
         */
        const val GOOGLE = "google" //$NON-NLS-1$
        const val TWITTER = "twitter" //$NON-NLS-1$
        const val NAVER = "naver" //$NON-NLS-1$
        const val LINE = "line" //$NON-NLS-1$
        const val GUEST = "guest" //$NON-NLS-1$
        const val GPGS_V2 = "gpgs_v2" //$NON-NLS-1$
        const val APPLEID = "appleid" //$NON-NLS-1$
        const val HANGAME = "hangame" //$NON-NLS-1$
        const val KAKAOGAME = "kakaogame" //$NON-NLS-1$
        const val STEAM = "steam" //$NON-NLS-1$
        const val WEIBO = "weibo" //$NON-NLS-1$
    }

    /**
     * Login result callback interface
     */
    interface LoginResultCallback {
        /**
         * Profile is nullable, so a successful login may arrive without one.
         */
        fun onSuccess(credential: AuthProviderCredential, profile: AuthProviderProfile?)

        fun onError(error: GamebaseException)

        /**
         * The raw result Intent is forwarded as is and may be null.
         */
        fun onIntentResult(data: Intent?)
    }

    /**
     * May return null; callers must handle the absent value.
     */
    fun getProviderId(): String?

    fun getAdapterVersion(): String

    fun getProviderName(): String

    fun getUserId(): String?

    fun getLastError(): GamebaseException?

    fun getProfile(): AuthProviderProfile?

    fun isLoggedIn(): Boolean

    /**
     * Login to authentication provider.
     *
     * @param activity Activity instance
     */
    fun login(activity: Activity, configuration: AuthProviderConfiguration)

    /**
     * Login to authentication provider.
     *
     * @param activity Activity instance
     */
    fun loginWithCallback(activity: Activity, configuration: AuthProviderConfiguration, callback: LoginResultCallback?)

    /**
     * Logout from authentication provider
     *
     * @param activity Activity instance
     */
    interface LogoutCallback {
        fun onSuccess()
        // The error may be null even on the failure path.
        fun onError(error: GamebaseException?)
        fun onCancel()
    }

    /**
     * Logout accepts a null activity, while unlink requires one. Both callbacks are optional.
     */
    fun logout(activity: Activity?, callback: LogoutCallback?)

    /**
     * Unlink from authentication provider
     *
     * @param activity Activity instance
     */
    interface UnlinkCallback {
        fun onSuccess()
        fun onError(error: GamebaseException?)
        fun onCancel()
    }

    fun unlink(activity: Activity, callback: UnlinkCallback?)

    /**
     * Implementations receive the host activity's results here to complete flows started from
     * login.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
