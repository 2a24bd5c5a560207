package auth.login

import com.pridalio.android.gamebase.AuthProviderConfiguration
import com.pridalio.android.gamebase.AuthProviderCredential
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Gamebase login requests: a token login with a Gamebase access token, and an IdP login with the
 * credential an identity provider returned.
 */
interface AuthLoginApi {
    interface IdpLoginCallback {
        fun onSuccess(token: AuthToken)
        fun onFailure(token: AuthToken?, e: GamebaseException)
    }

    interface TokenLoginCallback {
        fun onSuccess(token: AuthToken)

        /**
         * shouldClearAuthToken and shouldResetLastLoggedInProvider come from the server on a
         * parsed, unsuccessful response; local failures send false and false.
         */
        fun onFailure(
            token: AuthToken?,
            e: GamebaseException,
            shouldClearAuthToken: Boolean,
            shouldResetLastLoggedInProvider: Boolean
        )
    }

    fun requestTokenLogin(
        providerName: String,
        headerAccessToken: String?,
        payloadAccessToken: String,
        subCode: String?,
        authExtraParams: Map<String?, Any?>?,
        callback: TokenLoginCallback
    )

    fun requestIdpLogin(
        authProviderConfiguration: AuthProviderConfiguration,
        authProviderCredential: AuthProviderCredential,
        callback: IdpLoginCallback
    )
}
