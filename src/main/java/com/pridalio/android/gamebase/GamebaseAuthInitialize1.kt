package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.auth.strategy.LastLoggedInInfo

/**
 * Serves as a do-nothing handler wherever a provider-info callback is required.
 */
internal object GamebaseAuthInitialize1 : Function1<LastLoggedInInfo, Unit> {
    override fun invoke(p0: LastLoggedInInfo) {
        // The provider info is not used here.
    }
}
