/*
 * Sends the same parameter set as GetLaunchingRequest to the getLaunchingStatus API. The only
 * other difference is that it passes 0 as the timeout argument instead of 10.
 */
package com.pridalio.android.gamebase.launching.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 런칭 상태 정보 조회 API 요청 클래스
 */
public class GetLaunchingStatusRequest extends BaseLaunchingRequest {
    public static final String API_NAME = "getLaunchingStatus";

    public GetLaunchingStatusRequest(final String userId, final long lastCheckedNoticeTime,
                                     @NonNull final String clientKey, @NonNull final String clientSecret, @Nullable final String sessionToken) {
        super(API_NAME, userId, lastCheckedNoticeTime, clientKey, clientSecret, sessionToken, 0);
    }
}
