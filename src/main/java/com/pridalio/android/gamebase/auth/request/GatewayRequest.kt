/*
 * Builds the payload maps for gateway authentication requests, which go to ApiRequest under the
 * "gateway" service name. collectDeviceInfo reads device and app fields from the
 * GamebaseSystemInfo singleton, and buildTokenParams and buildProviderParams assemble
 * identity-provider maps. buildProviderParams calls resolveClientId, which calls
 * getClientIdBySubCode, so the client id is settled before the map is filled. Optional string
 * fields are added only when non-empty, and extra params are nested under a single "extraParams"
 * key.
 */
package com.pridalio.android.gamebase.auth.request

import com.pridalio.android.gamebase.AuthProviderCredential
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.Preconditions
import com.pridalio.android.gamebase.AuthProviderConfiguration
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.device.getIgnoreCase
import com.pridalio.android.gamebase.device.StringUtil
import com.pridalio.android.gamebase.websocket2.ApiRequest

/**
 * The access token may be null, as IdPLoginRequest passes it, and the other arguments are
 * forwarded to ApiRequest.
 */
open class GatewayRequest(apiId: String, accessToken: String?, serverApiVersion: String, appId: String) : ApiRequest("gateway", apiId, serverApiVersion, appId, accessToken, 10) {
    companion object {
        @JvmStatic
        fun collectDeviceInfo(): Map<String, Any?> {
            // Every key is put even when its value is null, so the map always holds the same
            // fourteen keys.
            val deviceInfo: HashMap<String, Any?> = hashMapOf()

            deviceInfo.put("clientVersion", GamebaseSystemInfo.getInstance().appVersion)
            deviceInfo.put("deviceCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfDevice)
            deviceInfo.put("deviceKey", GamebaseSystemInfo.getInstance().deviceKey)
            deviceInfo.put("deviceModel", GamebaseSystemInfo.getInstance().deviceModel)
            deviceInfo.put("osCode", GamebaseSystemInfo.getInstance().osCodeForGamebaseServer)
            deviceInfo.put("osVersion", GamebaseSystemInfo.getInstance().osVersion)
            deviceInfo.put("deviceLanguage", GamebaseSystemInfo.getInstance().deviceLanguageCode)
            deviceInfo.put("displayLanguage", GamebaseSystemInfo.getInstance().displayLanguageCode)
            deviceInfo.put("network", GamebaseSystemInfo.getInstance().networkName)
            deviceInfo.put("sdkVersion", GamebaseSystemInfo.getInstance().getSDKVersion())
            deviceInfo.put("storeCode", GamebaseSystemInfo.getInstance().storeCode)
            deviceInfo.put("telecom", GamebaseSystemInfo.getInstance().networkOperatorName)
            deviceInfo.put("usimCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfUSIM)
            deviceInfo.put("uuid", GamebaseSystemInfo.getInstance().guestUUID)

            return deviceInfo
        }

        /**
         * Provider name and token are checked by Preconditions before any map is built. The result
         * holds idPCode and accessToken, plus subCode only when it is non-empty.
         */
        fun buildTokenParams(providerName: String, accessToken: String, subCode: String?, authExtraParams: Map<String?, Any?>?): Map<String, Any?> {
            Preconditions.checkNotNullOrEmpty(providerName, "providerName")
            Preconditions.checkNotNullOrEmpty(accessToken, "accessToken")

            val tokenParams: HashMap<String, Any?> = hashMapOf()
            tokenParams.put("idPCode", providerName)
            tokenParams.put("accessToken", accessToken)

            if (!StringUtil.isNullOrEmpty(subCode)) {
                tokenParams.put("subCode", subCode)
            }

            // Only null is skipped, so an empty extras map is still nested. For example, extras
            // {a=1} give tokenParams["extraParams"] = {a=1}, not a top-level key a.
            if (authExtraParams != null) {
                val extraParamsWrapper: HashMap<String, Map<String?, Any?>> = hashMapOf()
                extraParamsWrapper.put("extraParams", authExtraParams)

                tokenParams.putAll(extraParamsWrapper)
            }

            return tokenParams
        }

        /**
         * Returns null when the credential map has no sub_code, when the provider is not line, or
         * when the region lookup finds nothing usable.
         */
        fun getClientIdBySubCode(providerConfiguration: AuthProviderConfiguration, providerCredential: AuthProviderCredential): String? {
            var clientId: String? = null

            val extraParams: Map<String, Any?> = providerCredential.toMap()
            val subCode: Any? = extraParams.get("sub_code")
            if (subCode == null) {
                return clientId
            }

            // LINE takes its client id from the region channel matching the sub code
            if ("line" == providerCredential.getProviderName()) {
                val regionConfiguration: Map<String?, Any?>? = providerConfiguration.getMap("channels", "region")
                // The lookup key is the sub code's string form. A missing channels/region map or a
                // missing entry yields null through the safe calls.
                clientId = regionConfiguration?.getIgnoreCase(subCode.toString())?.toString()
                // An empty-string id falls through to the null return as well.
                if (!StringUtil.isNullOrEmpty(clientId)) {
                    return clientId
                }
            }

            return null
        }

        /**
         * Picks the credential's own client id first, then the sub-code region id, and then the
         * configuration default. A null or empty value counts as absent. For example, an empty
         * credential id with sub code jp mapped to X resolves to X.
         */
        fun resolveClientId(providerConfiguration: AuthProviderConfiguration, providerCredential: AuthProviderCredential): String? {
            val clientIdInCredential: String? = providerCredential.getClientId()
            val subCodeClientId: String? = getClientIdBySubCode(providerConfiguration, providerCredential)

            Logger.d("AuthRequest", "1) clientId in credential extra params : " + providerCredential.getClientId())
            Logger.d("AuthRequest", "2) configuration clientId By SubCode:  " + subCodeClientId)
            Logger.d("AuthRequest", "3) configuration default clientId :  " + providerConfiguration.getClientId())

            val clientId = when {
                !clientIdInCredential.isNullOrEmpty() -> clientIdInCredential
                !subCodeClientId.isNullOrEmpty() -> subCodeClientId
                else -> providerConfiguration.getClientId()
            }

            Logger.d("AuthRequest", "--> clientId to send : $clientId")

            return clientId
        }

        @JvmStatic
        fun buildProviderParams(providerConfiguration: AuthProviderConfiguration, providerCredential: AuthProviderCredential): Map<String, Any?> {
            val providerName = providerConfiguration.getProviderName()
            val clientId = resolveClientId(providerConfiguration, providerCredential)
            val accessToken = providerCredential.getAccessToken()
            val accessTokenSecret = providerCredential.getAccessTokenSecret()
            val authorizationCode = providerCredential.getAuthorizationCode()
            val authorizationProtocol = providerCredential.getAuthorizationProtocol()
            val codeVerifier = providerCredential.getCodeVerifier()
            val subCode = providerCredential.getSubCode()
            val session = providerCredential.getSession()
            val extraParams = providerCredential.getExtraParams()

            // Only the name and client id are required. Each credential field below goes into the
            // map only when non-empty, so absent fields are left out instead of being sent as
            // null.
            Preconditions.checkNotNullOrEmpty(providerName, "providerName")
            Preconditions.checkNotNullOrEmpty(clientId, "clientId")

            val requestParams = hashMapOf<String, Any?>()
            requestParams["idPCode"] = providerName
            requestParams["clientId"] = clientId

            if (!StringUtil.isNullOrEmpty(accessToken)) {
                requestParams["accessToken"] = accessToken
            }
            if (!StringUtil.isNullOrEmpty(accessTokenSecret)) {
                requestParams["accessTokenSecret"] = accessTokenSecret
            }
            if (!StringUtil.isNullOrEmpty(authorizationCode)) {
                requestParams["authorizationCode"] = authorizationCode
            }
            if (!StringUtil.isNullOrEmpty(subCode)) {
                requestParams["subCode"] = subCode
            }
            if (!StringUtil.isNullOrEmpty(session)) {
                requestParams["session"] = session
            }
            if (!StringUtil.isNullOrEmpty(codeVerifier)) {
                requestParams["codeVerifier"] = codeVerifier
            }
            if (!StringUtil.isNullOrEmpty(authorizationProtocol)) {
                requestParams["authorizationProtocol"] = authorizationProtocol
            }

            // The extras are nested as one value rather than merged into the top level, so their
            // keys cannot overwrite idPCode or clientId.
            if (extraParams != null) {
                val extraParamsWrapper = hashMapOf<String, Any?>()
                extraParamsWrapper["extraParams"] = extraParams

                requestParams.putAll(extraParamsWrapper)
            }

            return requestParams
        }
    }
}
