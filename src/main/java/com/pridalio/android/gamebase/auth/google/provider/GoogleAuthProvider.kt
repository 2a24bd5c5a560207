/*
 * Chooses a Google sign-in implementation and forwards AuthProvider calls to it. Construction sets
 * the credential-manager delegate. initialize must run before login: it stores the Play services
 * availability status and, when the installed Play services APK version is below a fixed
 * threshold, swaps in the legacy delegate before initializing it. On a failed status, login shows
 * Google's error dialog and reports AUTH_EXTERNAL_LIBRARY_ERROR instead of calling the delegate.
 * Other methods go to whichever delegate initialize left in place.
 */
package com.pridalio.android.gamebase.auth.google.provider

import android.app.Activity
import android.content.Intent

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.pridalio.android.gamebase.AuthProviderConfiguration
import com.pridalio.android.gamebase.auth.google.AuthGoogleCredentialManager
import com.pridalio.android.gamebase.auth.google.AuthGoogleLegacy
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import com.pridalio.android.gamebase.base.log.Logger

/**
 * GoogleAuthProvider checks if Google Play service is available before attempting to login.
 *
 * Use [AuthGoogleLegacy] when the Google Play service APK version is older than the required minimum.
 */
class GoogleAuthProvider : AuthProvider {

    /**
     * This can only change from the credential-manager implementation to the legacy one, and only
     * inside initialize.
     */
    private var delegate: AuthProvider
    /**
     * Starts at 0, the value of ConnectionResult.SUCCESS, so a login before initialize skips the
     * availability check.
     */
    private var playServicesStatus: Int = 0

    init {
        delegate = AuthGoogleCredentialManager()
    }

    override fun initialize(activity: Activity, authProviderConfiguration: AuthProviderConfiguration) {
        val context = activity.applicationContext
        playServicesStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)

        val minimumMajorVersion = 230815045
        val googlePlayServiceVersion = GoogleApiAvailability.getInstance().getApkVersion(context)
        Logger.d("AuthGoogle", "Current Google Play Service Apk Version: $googlePlayServiceVersion")

        // For example, a reported version of 230000000 is below the threshold and selects the
        // legacy delegate, while an equal value keeps the credential manager.
        if (googlePlayServiceVersion < minimumMajorVersion) {
            Logger.d(
                "AuthGoogle",
                "Current Google Play Service Apk Version($googlePlayServiceVersion) is less than $minimumMajorVersion. Use legacy Sign in with Google."
            )

            delegate = AuthGoogleLegacy()
        }

        // Runs after the swap, so the delegate that later calls use is the one that was
        // initialized.
        delegate.initialize(activity, authProviderConfiguration)
    }

    override fun login(
        activity: Activity, authProviderConfiguration: AuthProviderConfiguration, callback: AuthProvider.LoginCallback?
    ) {
        // When Play services is unavailable, the delegate is never called and the failure is
        // reported once the dialog is dismissed, or at once when no dialog is available.
        if (playServicesStatus != ConnectionResult.SUCCESS) {
            // getErrorDialog returns null when Google has no dialog for this status, for example
            // when the problem is not user-resolvable.
            val errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, playServicesStatus, requestCode)
            if (errorDialog == null) {
                onErrorDialogDismissed(callback)
                return
            }
            // The error is reported on any dismissal, even if the user resolved the problem,
            // because only initialize re-reads the status.
            errorDialog.setOnDismissListener { onErrorDialogDismissed(callback) }
            errorDialog.show()
            return
        }
        delegate.login(activity, authProviderConfiguration, callback)
    }

    private fun onErrorDialogDismissed(callback: AuthProvider.LoginCallback?) {
        // With a null callback the failure is dropped; the appended message is Google's text for
        // the stored status.
        callback?.onError(
            GamebaseError.newErrorWithAppendMessage(
                "com.pridalio.android.gamebase.auth.google.AuthGoogle",
                GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR,
                GoogleApiAvailability.getInstance().getErrorString(playServicesStatus)
            )
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        delegate.onActivityResult(requestCode, resultCode, data)
    }

    override fun logout(activity: Activity?, callback: AuthProvider.LogoutCallback?) {
        delegate.logout(activity, callback)
    }

    override fun isLoggedIn(): Boolean {
        return delegate.isLoggedIn
    }

    override fun getUserId(): String? {
        return delegate.userId
    }

    override fun getProfile(): AuthProviderProfile? {
        return delegate.profile
    }

    override fun getProviderName(): String {
        return delegate.providerName
    }

    override fun getAccessToken(): String? {
        return delegate.accessToken
    }

    override fun getAdapterVersion(): String {
        return delegate.adapterVersion
    }

    override fun unlink(activity: Activity, callback: AuthProvider.UnlinkCallback?) {
        delegate.unlink(activity, callback)
    }

    override fun getError(): GamebaseException? {
        return delegate.error
    }

    /**
     * Request code for the error dialog; although it is declared last, it is set during
     * construction, before login can run.
     */
    private val requestCode = 1
}
