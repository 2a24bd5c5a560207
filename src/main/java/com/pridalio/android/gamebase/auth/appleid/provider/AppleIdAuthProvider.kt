/*
 * Apple ID auth provider that runs login through the shared member web view base. It names the
 * login activity and tags request and result parameters with the same sub code under different
 * keys. It reports the adapter version, and during initialize it checks the launching info for a
 * service id entry.
 */
package com.pridalio.android.gamebase.auth.appleid.provider

import android.app.Activity
import com.pridalio.android.gamebase.AuthProviderConfiguration
import com.pridalio.android.gamebase.ArgumentChecker
import com.pridalio.android.gamebase.AuthMemberWebViewLoginBase
import com.pridalio.android.gamebase.auth.appleid.activity.AppleIdWebLoginActivity
import com.pridalio.android.gamebase.base.log.Logger

internal class AppleIdAuthProvider : AuthMemberWebViewLoginBase() {

    override fun getLoginActivityClass(): Class<AppleIdWebLoginActivity> {
        return AppleIdWebLoginActivity::class.java
    }

    override fun getResultParams(): Map<String, String> {
        return mapOf("sub_code" to "sign_in_with_apple_js")
    }

    override fun getRequestParams(): Map<String, String> {
        return mapOf("socialNetworkingServiceSubCode" to "sign_in_with_apple_js")
    }

    override fun getAdapterVersion(): String {
        return AppleIdVersion.VERSION
    }

    override fun initialize(activity: Activity, authProviderConfiguration: AuthProviderConfiguration) {
        super.initialize(activity, authProviderConfiguration)
        Logger.d("AuthAppleId",
                 String.format("Auth AppleId Adapter Version: %s", getAdapterVersion())
        )

        // Runs only when the base initialize left no result; the path is built from the provider
        // name, so a name of appleid checks launching.app.idP.appleid.serviceId.
        if (initializeResult == null) {
            val idPConfiguration = authProviderConfiguration.getLaunchingInfo()
            initializeResult = ArgumentChecker.checkPath(
                    idPConfiguration,
                    "launching.app.idP." + mProviderName + ".serviceId"
                )
        }
    }
}
