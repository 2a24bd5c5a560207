/*
 * Requests the full launching information through the getLaunching API. It inherits every
 * parameter from BaseLaunchingRequest and only fixes the API name and a timeout argument of 10.
 */
package com.pridalio.android.gamebase.launching.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 런칭 정보 조회
 */
public class GetLaunchingRequest extends BaseLaunchingRequest {
    /**
     * Passed as the API name to the base constructor.
     */
    public static final String API_NAME = "getLaunching";

    public GetLaunchingRequest(final String userId, final long lastCheckedNoticeTime,
                               @NonNull final String clientKey, @NonNull final String clientSecret, @Nullable final String sessionToken) {
        super(API_NAME, userId, lastCheckedNoticeTime, clientKey, clientSecret, sessionToken, 10);
    }
}
