/*
 * Builds the getLaunching request. All device and user parameters come from LaunchingBaseRequest,
 * and this class only fixes the method name and passes a timeout of 10 seconds.
 */
package com.pridalio.android.gamebase.launchingrequest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class GetLaunchingRequest extends LaunchingBaseRequest {

    public static final String methodName = "getLaunching";

    public GetLaunchingRequest(
            String strUserId,
            long lastCheckedNoticeTime,
            @NonNull String serverApiVersion,
            @NonNull String appId,
            @Nullable String sessionToken)
    {
        super(methodName, strUserId, lastCheckedNoticeTime, serverApiVersion, appId, sessionToken, 10);
    }

}
