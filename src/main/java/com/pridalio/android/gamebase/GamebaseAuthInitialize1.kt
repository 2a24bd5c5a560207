package com.pridalio.android.gamebase

/**
 * Serves as a do-nothing handler wherever a provider-info callback is required.
 */
internal object GamebaseAuthInitialize1 : Function1<AuthModel.ProviderInfo, Unit> {
    override fun invoke(p0: AuthModel.ProviderInfo) {
        // The provider info is not used here.
    }
}
