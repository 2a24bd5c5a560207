/*
 * Builds the shared body of both launching API requests. It passes the launching service name,
 * method, API version, app id, session token and timeout to ApiRequest. It then adds app, device
 * and locale parameters read from GamebaseSystemInfo, plus the caller's user id and notice time.
 * The terms version stored in preferences is added when one is present.
 */
package com.pridalio.android.gamebase.launchingrequest;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.device.StringUtil;
import com.pridalio.android.gamebase.websocket2.ApiRequest;

class LaunchingBaseRequest extends ApiRequest {

    LaunchingBaseRequest(
            @NonNull String methodName,
            String strUserId,
            long lastCheckedNoticeTime,
            @NonNull String serverApiVersion,
            @NonNull String appId,
            @Nullable String sessionToken,
            int timeoutSec) {
        super(
            "launching",
            methodName,
            serverApiVersion,
            appId,
            sessionToken,
            timeoutSec
        );

        // This appId parameter is read from system info, not from the constructor's appId
        // argument, which only goes to ApiRequest.
        putParameter("appId", GamebaseSystemInfo.getInstance().getAppId());
        putParameter("clientVersion", GamebaseSystemInfo.getInstance().getAppVersion());

        // The userId key is left out entirely for a null or empty id, so a request made without a
        // session carries no userId.
        if (!TextUtils.isEmpty(strUserId)) {
            putParameter("userId", strUserId);
        }
        putParameter("storeCode", GamebaseSystemInfo.getInstance().getStoreCode());
        putParameter("sdkVersion", GamebaseSystemInfo.getInstance().getSDKVersion());
        putParameter("uuid", GamebaseSystemInfo.getInstance().getGuestUUID());
        putParameter("deviceKey", GamebaseSystemInfo.getInstance().getDeviceKey());
        putParameter("osCode", GamebaseSystemInfo.getInstance().getOsCodeForGamebaseServer());
        putParameter("osVersion", GamebaseSystemInfo.getInstance().getOsVersion());
        putParameter("deviceModel", GamebaseSystemInfo.getInstance().getDeviceModel());
        putParameter("displayLanguage", GamebaseSystemInfo.getInstance().getDisplayLanguageCode());
        putParameter("deviceLanguage", GamebaseSystemInfo.getInstance().getDeviceLanguageCode());
        putParameter("deviceCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfDevice());
        putParameter("usimCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfUSIM());
        // Always sent. Its value is 0 when LaunchingClient has no session.
        putParameter("lastCheckedNoticeTime", lastCheckedNoticeTime);

        // Where GamebaseTerms keeps the agreed version: the encrypted store.
        final String rawTermsVersion = PreferencesUtil.PreferencesHelper.getString(
            "terms_version",
            (String) null
        );
        // termsVersion is omitted when nothing is stored or the stored value is empty.
        if (!StringUtil.isNullOrEmpty(rawTermsVersion)) {
            putParameter("termsVersion", rawTermsVersion);
        }
    }

}
