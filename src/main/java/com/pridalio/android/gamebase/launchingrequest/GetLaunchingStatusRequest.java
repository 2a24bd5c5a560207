/*
 * Builds the getLaunchingStatus request with the same parameters as getLaunching from
 * LaunchingBaseRequest. It differs only in its method name and in passing 0 as the timeout
 * seconds.
 */
package com.pridalio.android.gamebase.launchingrequest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class GetLaunchingStatusRequest extends LaunchingBaseRequest {

    public static final String methodName = "getLaunchingStatus";

    public GetLaunchingStatusRequest(
            String strUserId,
            long lastCheckedNoticeTime,
            @NonNull String serverApiVersion,
            @NonNull String appId,
            @Nullable String sessionToken)
    {
        super(methodName, strUserId, lastCheckedNoticeTime, serverApiVersion, appId, sessionToken, 0);
    }

}
