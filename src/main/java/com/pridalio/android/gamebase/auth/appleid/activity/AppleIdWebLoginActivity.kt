/*
 * Apple ID web login screen that reuses the shared member web view login flow and only swaps in
 * its own loading progress, tagged for logging.
 */
package com.pridalio.android.gamebase.auth.appleid.activity

import com.pridalio.android.gamebase.auth.activity.MemberWebViewLoginActivity
import com.pridalio.android.gamebase.auth.appleid.loading.AppleIdLoadingProgress

internal class AppleIdWebLoginActivity : MemberWebViewLoginActivity() {

    override fun createProgress(): AppleIdLoadingProgress {
        return AppleIdLoadingProgress(LOG_TAG)
    }

    private companion object {
        const val LOG_TAG = "AppleIdWebLoginActivity"
    }
}
