/*
 * Signs a user in with Google Sign-In and turns the account into a server-auth-code credential and
 * a profile for the Gamebase auth layer. initialize builds the sign-in options once. login stores
 * the activity and callback, tries a silent sign-in and falls back to the interactive sign-in
 * screen, whose result comes back through onActivityResult. Both paths end in handleSignInAccount
 * or handleSignInException, which report to the stored callback and then clear it, so a later
 * result with no callback is ignored. logout and unlink run the client's sign-out or revoke task
 * and drop the cached credential and profile.
 */
package com.pridalio.android.gamebase.auth.google

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task
import com.pridalio.android.gamebase.AuthProviderConfiguration
import com.pridalio.android.gamebase.AuthProviderCredential
import com.pridalio.android.gamebase.ArgumentChecker
import com.pridalio.android.gamebase.annotation.VariableAnnotation
import com.pridalio.android.gamebase.auth.google.provider.GoogleAuthProfile
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProvider.LoginCallback
import com.pridalio.android.gamebase.base.auth.AuthProvider.LogoutCallback
import com.pridalio.android.gamebase.base.auth.AuthProvider.UnlinkCallback
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import com.pridalio.android.gamebase.base.log.Logger

/**
 * initialize must run before login, logout or unlink, because those read the lateinit client and
 * options. When initialize stops on a missing clientId, the client stays unset and error holds the
 * reason.
 */
class AuthGoogleLegacy : AuthProvider {
    private lateinit var mProviderName: String
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    private lateinit var mGoogleSignInOptions: GoogleSignInOptions

    /**
     * Set only after a successful sign-in and reset by logout and unlink; getAccessToken reads it.
     */
    private var credential: AuthProviderCredential? = null
    private var profile: GoogleAuthProfile? = null
    /**
     * Set only by initialize when clientId is missing, and exposed through getError.
     */
    private var error: GamebaseException? = null
    /**
     * Held only while a sign-in is in progress, for starting the sign-in screen and the error
     * dialog; cleared together with the callback.
     */
    private var activity: Activity? = null

    /**
     * Non-null marks a sign-in in progress; onActivityResult drops results while it is null.
     */
    @VariableAnnotation
    private var callback: LoginCallback? = null

    override fun initialize(activity: Activity, configuration: AuthProviderConfiguration) {
        Logger.d(TAG, "initialize()")

        val applicationContext = activity.applicationContext
        // Read from the Play Services library resource and used only for logging.
        val playServiceVersion = applicationContext
            .resources
            .getInteger(com.google.android.gms.common.R.integer.google_play_services_version)

        Logger.d(TAG, "Auth Google Legacy Adapter Version: ${getAdapterVersion()}")
        Logger.d(TAG, "Google Play Service Version: $playServiceVersion")

        mProviderName = configuration.providerName
        val clientId = configuration.clientId

        // A null or empty clientId records a required-parameter error and leaves the client and
        // options unbuilt.
        if (clientId.isNullOrEmpty()) {
            error = ArgumentChecker.newRequiredParamException("clientId")
            return
        }

        Logger.i(TAG, "clientId: $clientId")

        // The same clientId is used for both the ID token and the server auth code;
        // handleSignInAccount fails without the server auth code.
        val googleSignInOptionsBuilder = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(clientId)
            .requestServerAuthCode(clientId)

        // Any failure while reading the optional scope list, such as a value that is not a list,
        // is swallowed so the options are still built.
        try {
            val extras = configuration.getExtras()
            if (extras != null && extras.containsKey("scope")) {
                val scopes = extras["scope"] as List<*>?
                val log = StringBuilder("Google Sign-in Scopes(from Gamebase Console) :")
                if (scopes != null) {
                    // Each entry is requested as an extra scope. For example, scope = [a, b] adds
                    // two scopes and logs " a b".
                    for (scope in scopes as List<String>) {
                        log.append(" ").append(scope)
                        googleSignInOptionsBuilder.requestScopes(Scope(scope))
                    }
                }
                Logger.v(TAG, log.toString())
            }
        } catch (ignored: Exception) {
        }

        val googleSignInOptions = googleSignInOptionsBuilder.build()
        // Built on the application context here; login rebuilds it on the calling activity with
        // the options saved below.
        mGoogleSignInClient = GoogleSignIn.getClient(applicationContext, googleSignInOptions)
        mGoogleSignInOptions = googleSignInOptions
    }

    override fun isLoggedIn(): Boolean {
        return true
    }

    override fun getAdapterVersion(): String {
        return "2.76.0"
    }

    override fun getError(): GamebaseException? {
        return error
    }

    override fun getProfile(): AuthProviderProfile? {
        return profile
    }

    override fun getProviderName(): String {
        return mProviderName
    }

    override fun getAccessToken(): String? {
        // Prefers the access token and falls back to the authorization code; null before sign-in
        // and after logout or unlink.
        return credential?.getAccessToken() ?: credential?.getAuthorizationCode()
    }

    override fun getUserId(): String? {
        return if (profile != null) profile!!.getUserId() else null
    }

    /**
     * Adapts a LogoutCallback to ResultCallback so attachCallbacks can forward task outcomes; a
     * failure maps to onError.
     */
    private fun wrapLogoutCallback(logoutCallback: LogoutCallback): ResultCallback {
        class LogoutCallbackWrapper : ResultCallback {
            override fun onSuccess() {
                logoutCallback.onSuccess()
            }

            override fun onCancel() {
                logoutCallback.onCancel()
            }

            override fun onFailure(error: GamebaseException?) {
                logoutCallback.onError(error)
            }
        }
        return LogoutCallbackWrapper()
    }

    /**
     * Same adaptation for unlink, with failure mapped to UnlinkCallback.onError.
     */
    private fun wrapWithdrawCallback(unlinkCallback: UnlinkCallback): ResultCallback {
        class WithdrawCallbackWrapper : ResultCallback {
            override fun onSuccess() {
                unlinkCallback.onSuccess()
            }

            override fun onCancel() {
                unlinkCallback.onCancel()
            }

            override fun onFailure(error: GamebaseException?) {
                unlinkCallback.onError(error)
            }
        }
        return WithdrawCallbackWrapper()
    }

    override fun login(
        activity: Activity,
        configuration: AuthProviderConfiguration,
        loginResultCallback: LoginCallback?
    ) {
        Logger.d(TAG, "login()")

        // Kept until the sign-in finishes, because the silent sign-in completes asynchronously and
        // the interactive path returns through onActivityResult.
        this.activity = activity
        callback = loginResultCallback

        // Rebuilds the client on this activity with the options saved by initialize.
        mGoogleSignInClient = GoogleSignIn.getClient(activity, mGoogleSignInOptions)
        signInSilently()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.d(TAG, "onActivityResult($requestCode, $resultCode, ${data ?: "null"})")

        // No login is pending, for example because it already finished, so the result is ignored.
        if (callback == null) {
            Logger.v(TAG, "login callback is null. do not proceed further sign-in process.")
            return
        }

        // Only REQUEST_CODE_LOGIN is handled; other codes, including the error dialog's, are
        // ignored.
        when (requestCode) {
            REQUEST_CODE_LOGIN -> {
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                Logger.d(TAG, "handleSignInResult: ${task.isSuccessful}")

                try {
                    // getResult throws ApiException on failure or cancel, which routes to
                    // handleSignInException.
                    val account = task.getResult(ApiException::class.java)
                    handleSignInAccount(account)
                } catch (e: ApiException) {
                    Logger.w(TAG, "signInResult failed.")
                    handleSignInException(e)
                }
            }
        }
    }

    override fun logout(
        activity: Activity?,
        logoutCallback: LogoutCallback?
    ) {
        Logger.d(TAG, "logout()")
        // Without an activity, Play Services availability is not checked and success is reported
        // at once, without waiting for the sign-out task.
        if (activity == null) {
            mGoogleSignInClient.signOut().addOnCompleteListener(taskResultPrinter)
            clearCredentials()
            logoutCallback?.onSuccess()
            return
        }

        // When Play Services is unavailable the client is not signed out, but the cached
        // credential and profile are still cleared.
        if (!isPlayServiceAvailable(activity)) {
            logoutCallback?.onError(createPlayServiceError())
            clearCredentials()
            return
        }
        // The callback fires when the sign-out task settles, while the credentials below are
        // cleared at once without waiting.
        attachCallbacks(
            mGoogleSignInClient.signOut(),
            logoutCallback?.let { wrapLogoutCallback(it) }
        )
            .addOnCompleteListener(taskResultPrinter)
        clearCredentials()
    }

    /**
     * Revokes the app's access rather than only signing out, then clears cached data the same way
     * logout does.
     */
    override fun unlink(activity: Activity, unlinkCallback: UnlinkCallback?) {
        Logger.d(TAG, "withdraw()")

        if (!isPlayServiceAvailable(activity)) {
            unlinkCallback?.onError(createPlayServiceError())
            clearCredentials()
            return
        }
        attachCallbacks(
            mGoogleSignInClient.revokeAccess(),
            unlinkCallback?.let { wrapWithdrawCallback(it) }
        )
            .addOnCompleteListener(taskResultPrinter)
        clearCredentials()
    }

    /**
     * Logs each task's final status; attached after the result listeners.
     */
    private val taskResultPrinter: (Task<*>) -> Unit = { task: Task<*> ->
        Logger.d(TAG, "task result(${task.getTaskStatus()})")
    }

    /**
     * Success is checked first; a task that is neither successful nor canceled counts as failed.
     */
    private fun Task<*>.getTaskStatus(): String = when {
        isSuccessful -> "Success"
        isCanceled -> "Cancel"
        else -> "Failed"
    }

    /**
     * Common shape for the logout and unlink callbacks, so attachCallbacks handles both.
     */
    private interface ResultCallback {
        fun onSuccess()

        fun onCancel()

        fun onFailure(error: GamebaseException?)
    }

    /**
     * Shows the Play Services resolution dialog for the status code only while an activity is
     * held; getErrorDialog may return null, so nothing shows then.
     */
    private fun showErrorDialog(errorCode: Int) {
        activity?.let {
            val errorDialog = GoogleApiAvailability.getInstance()
                .getErrorDialog(it, errorCode, RC_SHOW_ERROR_DIALOG)
            errorDialog?.show()
        }
    }

    private fun handleSignInAccount(account: GoogleSignInAccount) {
        logAccountInfo(account)

        // A missing server auth code counts as a failure: AUTH_UNKNOWN_ERROR is reported and the
        // login ends.
        val authCode = account.serverAuthCode ?: run {
            val errorMessage = "Google serverAuthCode is null."
            Logger.w(TAG, "$errorMessage Set GoogleSignInOptions.Builder.requestServerAuthCode()")
            callback?.onError(
                GamebaseError.newErrorWithAppendMessage(
                    DOMAIN,
                    GamebaseError.AUTH_UNKNOWN_ERROR,
                    "$errorMessage Set GoogleSignInOptions.Builder.requestServerAuthCode()"
                )
            )
            clearCallbacks()
            return
        }

        // The credential carries only the server auth code, under the provider name from
        // initialize.
        val credential = AuthProviderCredential.Builder(mProviderName)
            .setServerAuthCode(authCode)
            .build()
        this.credential = credential
        // Copies the name fields and the ID; the photo URL is set only when the account has one.
        profile = GoogleAuthProfile().apply {
            displayName = account.displayName
            givenName = account.givenName
            familyName = account.familyName
            setUserId(account.id)
            account.photoUrl?.let {
                photoUrl = it.toString()
            }
        }
        // Reports first, then clears the callback and activity so any late result is ignored.
        callback?.onSuccess(credential, profile)
        clearCallbacks()
    }

    private fun handleSignInException(exception: ApiException) {
        val statusCode = exception.statusCode
        val message = GoogleSignInStatusCodes.getStatusCodeString(statusCode)
        Logger.v(TAG, "resultStatusCode: $statusCode")
        Logger.v(TAG, "resultStatusMessage: $message")

        // A user cancellation is reported through onIntent(null), not onError, and shows no
        // dialog.
        if (statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
            callback?.onIntent(null)
            clearCallbacks()
            return
        }
        callback?.onError(createSignInError(exception))
        clearCallbacks()
        showErrorDialog(statusCode)
    }

    private fun isPlayServiceAvailable(context: Context): Boolean {
        val result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
        // Any result other than SUCCESS, including states the user could update or repair, counts
        // as unavailable.
        return result == ConnectionResult.SUCCESS
    }

    /**
     * The detail exception keeps Google's status code and the ApiException as its cause, while the
     * outer error uses AUTH_EXTERNAL_LIBRARY_ERROR with the status text appended.
     */
    private fun createSignInError(exception: ApiException): GamebaseException {
        val statusCodeMessage = GoogleSignInStatusCodes.getStatusCodeString(exception.statusCode)
        val detailError = GamebaseException(
            GoogleSignInResult::class.java.canonicalName,
            exception.statusCode,
            exception
        )
        return GamebaseError.newErrorWithAppendMessage(
            DOMAIN,
            GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR,
            statusCodeMessage,
            detailError
        )
    }

    private fun logAccountInfo(account: GoogleSignInAccount) {
        Logger.v(TAG, "personName: ${account.displayName}")
        Logger.v(TAG, "personGivenName: ${account.givenName}")
        Logger.v(TAG, "personFamilyName: ${account.familyName}")
        Logger.v(TAG, "personEmail: ${account.email}")
        Logger.v(TAG, "personId: ${account.id}")
        Logger.v(TAG, "personPhoto: ${account.photoUrl}")
    }

    private fun createPlayServiceError(): GamebaseException {
        return GamebaseError.newErrorWithAppendMessage(
            DOMAIN,
            GamebaseError.NOT_SUPPORTED,
            "Google Play Service is not available. User can update or repair google play service."
        )
    }

    /**
     * Does nothing if the activity has been cleared; otherwise the result arrives in
     * onActivityResult under REQUEST_CODE_LOGIN.
     */
    private fun loginWithView() {
        Logger.d(TAG, "try loginWithView")
        activity?.startActivityForResult(mGoogleSignInClient.signInIntent, REQUEST_CODE_LOGIN)
    }

    /**
     * Ends the login, so later activity results are ignored and the activity is released.
     */
    private fun clearCallbacks() {
        callback = null
        activity = null
    }

    /**
     * Clears only the cached sign-in data; the callback and activity are left as they are.
     */
    private fun clearCredentials() {
        credential = null
        profile = null
    }

    private fun signInSilently() {
        Logger.d(TAG, "signIn()")
        // Silent sign-in reuses an earlier Google session without UI; an ApiException or a null
        // account falls back to the sign-in screen.
        mGoogleSignInClient.silentSignIn().addOnCompleteListener { task ->
            try {
                Logger.d(TAG, "silentSignIn success")
                val account = task.getResult(ApiException::class.java)
                if (account == null) {
                    loginWithView()
                } else {
                    handleSignInAccount(account)
                }
            } catch (e: ApiException) {
                Logger.v(
                    TAG,
                    "silentSignIn not worked :" +
                        CommonStatusCodes.getStatusCodeString(e.statusCode) +
                        " Try authorize with view."
                )
                loginWithView()
            }
        }
    }

    // Forwards the task's success, cancel and failure to the given callback.
    private fun <T> attachCallbacks(
        task: Task<T>,
        callback: ResultCallback?
    ): Task<T> {
        // With a null callback the task still runs, and only taskResultPrinter reports its
        // outcome.
        task.addOnSuccessListener {
            callback?.onSuccess()
        }
        task.addOnCanceledListener {
            callback?.onCancel()
        }
        // Every failure becomes AUTH_EXTERNAL_LIBRARY_ERROR wrapping the task's exception.
        task.addOnFailureListener { exception ->
            callback?.onFailure(
                GamebaseError.newError(
                    DOMAIN,
                    GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR,
                    exception
                )
            )
        }
        return task
    }

    companion object {
        private val TAG = "AuthGoogleLegacy"
        /**
         * Error domain used for every GamebaseError this class creates.
         */
        private const val DOMAIN = "com.pridalio.android.gamebase.auth.google.AuthGoogleLegacy"

        /**
         * Links the sign-in screen started by loginWithView to its result in onActivityResult.
         */
        private const val REQUEST_CODE_LOGIN = 1000
        private const val RC_SHOW_ERROR_DIALOG = 1001
    }
}
