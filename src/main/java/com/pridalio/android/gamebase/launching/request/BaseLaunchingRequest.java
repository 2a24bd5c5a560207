/*
 * Builds the common parameter set for launching API requests. The constructor hands the
 * "launching" service name, API name, client credentials, session token and timeout to
 * GamebaseRequest. It then adds app, device, store and locale values read from the
 * GamebaseSystemInfo singleton. Optional keys are added only when they have a value.
 */
package com.pridalio.android.gamebase.launching.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.request.GamebaseRequest;
import com.pridalio.android.gamebase.util.StringUtils;

/**
 * 런칭 API 기본 요청 클래스
 */
class BaseLaunchingRequest extends GamebaseRequest {
    /**
     * The timeoutMillis value is passed on unchanged, so each subclass picks its own timeout.
     */
    BaseLaunchingRequest(@NonNull final String apiName, @Nullable final String userId, final long lastCheckedNoticeTime,
                         @NonNull final String clientKey, @NonNull final String clientSecret, @Nullable final String sessionToken, final int timeoutMillis) {
        super("launching", apiName, clientKey, clientSecret, sessionToken, timeoutMillis);

        putParameter("appId", GamebaseSystemInfo.getInstance().getAppId());
        putParameter("clientVersion", GamebaseSystemInfo.getInstance().getAppVersion());

        // TextUtils.isEmpty treats null and "" alike, so a call without a user sends no userId key
        // at all rather than an empty one.
        if (!TextUtils.isEmpty(userId)) {
            putParameter("userId", userId);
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
        // Unlike userId, this is added unconditionally, so a zero value still goes out as a
        // parameter.
        putParameter("lastCheckedNoticeTime", lastCheckedNoticeTime);

        // The stored terms version is read with a null default, so a missing preference and an
        // empty stored string both skip the termsVersion key below.
        final String termsVersion = PreferencesUtil.getString("terms_version", (String) null);

        if (!StringUtils.isNullOrEmpty(termsVersion)) {
            putParameter("termsVersion", termsVersion);
        }
    }
}
