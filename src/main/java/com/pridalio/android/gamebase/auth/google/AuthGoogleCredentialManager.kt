/*
 * Signs a user in through the Android Credential Manager with a Sign in with Google option, and
 * turns the returned Google ID token into an AuthProviderCredential and a GoogleAuthProfile. Call
 * initialize first: it stores the provider name and the server client id, or records a configError
 * when the client id is missing or empty. login creates a CredentialManager and runs the request
 * in a coroutine on the main dispatcher. It reports through the LoginCallback and stores the
 * credential and profile that the getters read. logout and unlink both drop that stored state and
 * then clear the Credential Manager state through ClearCredentialCallback.
 */
package com.pridalio.android.gamebase.auth.google

import android.app.Activity
import android.content.Intent
import android.os.CancellationSignal
import android.os.Handler
import android.os.HandlerThread
import android.util.Log

import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialException

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.pridalio.android.gamebase.AuthProviderConfiguration
import com.pridalio.android.gamebase.AuthProviderCredential
import com.pridalio.android.gamebase.ArgumentChecker
import com.pridalio.android.gamebase.auth.AuthorizationProtocolType
import com.pridalio.android.gamebase.auth.google.provider.GoogleAuthProfile
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.util.CoroutineLauncher

import java.util.concurrent.Executor

import kotlinx.coroutines.Dispatchers

/**
 * AuthProvider for Google Credential Manager.
 */
internal class AuthGoogleCredentialManager : AuthProvider {
    // created in login phase
    private var credential: AuthProviderCredential? = null
    /**
     * Set only after a token parses successfully, so getUserId and getProfile return null before a
     * successful login and after clearSession.
     */
    private var profile: GoogleAuthProfile? = null

    // created in initialization phase
    private var configError: GamebaseException? = null

    // created in login phase
    private var credentialManager: CredentialManager? = null
    private var credentialRequest: GetCredentialRequest? = null

    // created in initialization phase
    private var providerKey = ""
    /**
     * Holds the configured clientId, which login hands to GetSignInWithGoogleOption as the server
     * client id.
     */
    private var serverClientId = ""

    override fun initialize(activity: Activity, configuration: AuthProviderConfiguration) {
        Logger.d(TAG, "initialize()")
        providerKey = configuration.providerName

        // takeIf sends both a null and an empty clientId to the run branch, which records the
        // error and returns before serverClientId is assigned; providerKey is already set by then,
        // so getProviderName still works.
        serverClientId = configuration.clientId?.takeIf {
            it.isNotEmpty()
        } ?: run {
            // The error is stored, not thrown, so callers learn of it only through getError.
            configError = ArgumentChecker.newRequiredParamException("clientId")
            return
        }
    }

    /**
     * this property must be initialized from the [initialize] method.
     */
    override fun getProviderName(): String = providerKey

    override fun getUserId(): String? = profile?.userId

    override fun getError(): GamebaseException? = configError

    override fun getProfile(): AuthProviderProfile? = profile

    override fun login(
        activity: Activity,
        configuration: AuthProviderConfiguration,
        callback: AuthProvider.LoginCallback?,
    ) {
        Logger.d(TAG, "login()")
        // A new CredentialManager is created on every login and kept in the field so that logout
        // and unlink later clear state through the same instance.
        val credentialManager = CredentialManager.create(activity)
        this.credentialManager = credentialManager

        // getCredential is a suspend function, so the request runs inside a coroutine, and the
        // callback is invoked from that coroutine on the main dispatcher.
        CoroutineLauncher.launch("AuthGoogle.login", Dispatchers.Main) {
            try {
                val googleIdOption = GetSignInWithGoogleOption.Builder(serverClientId)
                    .build()

                // creating a request
                val request = credentialRequest ?:
                        GetCredentialRequest
                            .Builder()
                            .addCredentialOption(googleIdOption)
                            .build()

                // Suspends until the user picks an account or the request fails; failures surface
                // as GetCredentialException and are handled in the catch below.
                val response = credentialManager.getCredential(activity, request)

                // Handle the successfully returned credential.
                val credential = response.credential

                // Only a CustomCredential whose type matches the Google ID token type counts as
                // success; any other credential class or subtype goes to onError with
                // AUTH_EXTERNAL_LIBRARY_ERROR.
                when (credential) {
                    is CustomCredential -> {
                        if (credential.type == GOOGLE_ID_TOKEN_CREDENTIAL_TYPE) {
                            try {
                                // createFrom parses the credential's data bundle; a malformed
                                // bundle throws GoogleIdTokenParsingException, which is caught
                                // below, and the stored credential and profile stay as they were.
                                val googleIdTokenCredential = GoogleIdTokenCredential
                                    .createFrom(credential.data)

                                logCredentialInfo(googleIdTokenCredential)

                                // save credential and profile of the signed-in user
                                val authCredential = buildCredential(googleIdTokenCredential)
                                // The fields are written before the callback so that getUserId,
                                // getProfile and getAccessToken already reflect the new user when
                                // onSuccess runs.
                                this@AuthGoogleCredentialManager.credential = authCredential
                                this@AuthGoogleCredentialManager.profile = createProfile(googleIdTokenCredential)

                                callback?.onSuccess(authCredential, this@AuthGoogleCredentialManager.profile)
                            } catch (e: GoogleIdTokenParsingException) {
                                Log.w(TAG, "Received an invalid Google id token response.", e)
                                if (callback != null) {
                                    val error = GamebaseError.newError(
                                        DOMAIN,
                                        GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR,
                                        e,
                                    )
                                    callback.onError(error)
                                }
                            }
                        } else {
                            Log.w(TAG, "Failed to getCredential(). Unexpected type of credential")
                            if (callback != null) {
                                val error = GamebaseError.newErrorWithAppendMessage(
                                    DOMAIN,
                                    GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR,
                                    "Failed to getCredential(). Unexpected type of credential",
                                )
                                callback.onError(error)
                            }
                        }
                    }

                    else -> {
                        Log.w(TAG, "Failed to getCredential(). Unexpected type of credential.")
                        if (callback != null) {
                            val error = GamebaseError.newErrorWithAppendMessage(
                                DOMAIN,
                                GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR,
                                "Failed to getCredential(). Unexpected type of credential.",
                            )
                            callback.onError(error)
                        }
                    }
                }
            } catch (e: GetCredentialException) {
                // A user cancel is not treated as an error: it is reported through onIntent(null)
                // instead of onError, while every other GetCredentialException type is wrapped as
                // an external library error.
                if (e.type == "android.credentials.GetCredentialException.TYPE_USER_CANCELED") {
                    Log.d(TAG, "User cancel during getCredential.")
                    callback?.onIntent(null)
                } else {
                    Log.w(TAG, "Error occurred during getCredential. ${e.errorMessage}")
                    if (callback != null) {
                        val error = GamebaseError.newError(
                            DOMAIN,
                            GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR,
                            e,
                        )
                        callback.onError(error)
                    }
                }
            } catch (e: Exception) {
                Log.w(TAG, "Exception occurred during getCredential. ${e.message}")
                if (callback != null) {
                    val error = GamebaseError.newError(
                        DOMAIN,
                        GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR,
                        e,
                    )
                    callback.onError(error)
                }
            }
        }
    }

    /**
     * The credential carries the provider name from initialize and the raw ID token, marked with
     * the OIDC protocol type; no access token is set here.
     */
    private fun buildCredential(
        googleIdCredential: GoogleIdTokenCredential,
    ): AuthProviderCredential {
        val builder = AuthProviderCredential.Builder(providerKey)
        builder.setIdToken(googleIdCredential.idToken)
        builder.setProtocolType(AuthorizationProtocolType.oidc)
        val authProviderCredential = builder.build()
        return authProviderCredential
    }

    override fun logout(activity: Activity?, callback: AuthProvider.LogoutCallback?) {
        Logger.d(TAG, "logout()")
        // make sure to clear all credential sessions
        clearSession()
        val clearRequest = ClearCredentialStateRequest()
        this.clearCredentialState(clearRequest, {
            callback?.onSuccess()
        }, {
            callback?.onError(it)
        })
    }

    /**
     * Does the same as logout: it drops the local session, clears the Credential Manager state and
     * reports through the unlink callback.
     */
    override fun unlink(activity: Activity, callback: AuthProvider.UnlinkCallback?) {
        Logger.d(TAG, "withdraw()")
        // make sure to clear all credential sessions
        clearSession()
        val clearRequest = ClearCredentialStateRequest()
        this.clearCredentialState(clearRequest, {
            callback?.onSuccess()
        }, {
            callback?.onError(it)
        })
    }

    override fun getAccessToken(): String? = credential?.getAccessToken()

    /**
     * Left empty because login receives its result from the suspended getCredential call, not from
     * an activity result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    override fun isLoggedIn(): Boolean = true

    override fun getAdapterVersion(): String = "2.76.0"

    /**
     * Names are copied straight from the token and its id becomes the user id; photoUrl is set
     * only when profilePictureUri is non-null and otherwise keeps the GoogleAuthProfile default.
     */
    private fun createProfile(googleIdCredential: GoogleIdTokenCredential): GoogleAuthProfile {
        val gamebaseProfile = GoogleAuthProfile()
        gamebaseProfile.displayName = googleIdCredential.displayName
        gamebaseProfile.givenName = googleIdCredential.givenName
        gamebaseProfile.familyName = googleIdCredential.familyName
        gamebaseProfile.setUserId(googleIdCredential.id)
        googleIdCredential.profilePictureUri?.let {
            gamebaseProfile.photoUrl = it.toString()
        }

        return gamebaseProfile
    }

    /**
     * Writes the token's profile fields at verbose level only; the ID token itself is not logged.
     */
    private fun logCredentialInfo(googleIdCredential: GoogleIdTokenCredential) {
        Logger.v(TAG, "displayName: ${googleIdCredential.displayName}")
        Logger.v(TAG, "givenName: ${googleIdCredential.givenName}")
        Logger.v(TAG, "familyName: ${googleIdCredential.familyName}")
        Logger.v(TAG, "id: ${googleIdCredential.id}")
        Logger.v(TAG, "profilePictureUri: ${googleIdCredential.profilePictureUri}")
    }

    /**
     * Resets only the login results; credentialManager is kept so that clearCredentialState can
     * still use it afterwards.
     */
    private fun clearSession() {
        credential = null
        profile = null
    }

    // clear CredentialManager state; succeeds at once when no CredentialManager was created yet
    private fun clearCredentialState(
        request: ClearCredentialStateRequest,
        onSuccess: () -> Unit,
        onFailure: (GamebaseException) -> Unit,
    ) {
        val cancellationSignal = CancellationSignal()
        val outcome = ClearCredentialCallback(onSuccess, onFailure)

        // Create a HandlerThread
        val handlerThread = HandlerThread("BackgroundThread")
        handlerThread.start()
        val handler = Handler(handlerThread.looper)

        // Define the executor using the Handler
        val executor = Executor { task ->
            postToHandler(handler, task)
        }

        // In the null case onSuccess runs synchronously on the caller's thread, not on the handler
        // thread.
        credentialManager?.clearCredentialStateAsync(request, cancellationSignal, executor, outcome) ?: onSuccess()
    }

    private fun postToHandler(handler: Handler, task: Runnable) {
        handler.post(task)
    }

    companion object {
        internal const val TAG = "AuthGoogleCredential"
        internal const val DOMAIN = "com.pridalio.android.gamebase.auth.google.AuthGoogleCredential"
        /**
         * Compared in login with CustomCredential.type to recognize a Google ID token credential.
         */
        private const val GOOGLE_ID_TOKEN_CREDENTIAL_TYPE =
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"
    }
}
