/*
 * Queries the server about the stored push token and hands the server's PushConfig to the caller.
 * When no token is stored, execute() returns 105 at once. Otherwise it builds the tenant-suffixed
 * query token and, for NOTIFICATION_HUB only, a device id, then calls queryTokenAsync. Failures
 * pass through PushErrorMapper, so not-registered codes become 105 and all others become 104. Each
 * result reaches the TokenQueryCallback through TaskExecutor.
 */
package com.cynovio.android.push.registration;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import push.deviceid.DeviceIdProvider;
import com.cynovio.android.push.CynoVioPushException;
import com.cynovio.android.push.ProviderConfig;
import com.cynovio.android.push.PushConfig;
import com.cynovio.android.push.PushContext;
import com.cynovio.android.push.RegisterRequest;
import com.cynovio.android.push.TagRequest;
import com.cynovio.android.push.TokenQueryCallback;
import com.cynovio.android.push.api.PushTokenApi;
import com.cynovio.android.push.api.ResultCallback;
import com.cynovio.android.push.api.TokenInfo;
import com.cynovio.android.util.StringUtils;
import com.cynovio.android.util.TaskExecutor;

/**
 * 푸시 토큰을 업데이트하는 태스크
 */
public final class TokenUpdateTask implements PushTask {
    @NonNull
    private final Context context;
    @NonNull
    private final TokenQueryCallback callback;
    private final PushContext pushContext;

    /**
     * 생성자
     *
     * @param context     컨텍스트
     * @param pushContext 푸시 토큰 업데이트 컨텍스트
     * @param callback    콜백
     */
    public TokenUpdateTask(@NonNull Context context,
                           @NonNull PushContext pushContext,
                           @NonNull TokenQueryCallback callback) {
        this.context = context;
        this.pushContext = pushContext;
        this.callback = callback;
    }

    /**
     * 푸시 토큰을 업데이트하는 작업을 실행한다.
     */
    @Override
    @androidx.annotation.WorkerThread
    public void execute() {
        ProviderConfig providerConfig = pushContext.getProviderConfig();

        String pushType = pushContext.getPushType();

        String deviceId = null;
        // No stored token means nothing was registered, so the result is 105 and no network call
        // is made.
        if (TextUtils.isEmpty(pushContext.getToken())) {
            notifyCallback(new TagRequest(105, "Token has never been registered."), null);
            return;
        }

        RegisterRequest request = pushContext.getRegisterRequest();

        // 유효한 등록 요청의 경우, 토큰에 tenantID를 붙여서 쿼리한다.
        String registrationToken;
        // For example, a stored "abc" with tenant "t1" is queried as "abc#tenant=t1", the form
        // RegisterTask registers.
        if (request != null) {
            registrationToken = pushContext.getToken() + TENANT_SEPARATOR + request.getTenantId();
        } else {
            registrationToken = pushContext.getToken();
        }

        // A device id is sent only for NOTIFICATION_HUB. The request's app key replaces the
        // context one; if that ends up empty, DeviceIdProvider supplies the id instead.
        if ("NOTIFICATION_HUB".equals(providerConfig.getPushType())) {
            deviceId = pushContext.getAppKey();

            if (request != null) {
                deviceId = request.getAppKey();
            }

            if (StringUtils.isEmpty(deviceId)) {
                deviceId = DeviceIdProvider.getDeviceId(context);
            }
        }

        TokenInfo info = new TokenInfo(registrationToken, pushType, deviceId);
        PushTokenApi api = new PushTokenApi(context, providerConfig.getPushType(), providerConfig.getEnvironment());
        api.queryTokenAsync(providerConfig.getAppKey(), info, new ResultCallback<PushConfig>() {
            @Override
            public void onFailure(CynoVioPushException e) {
                // For example, a server code of 40401 maps to 105, and 500 maps to 104.
                int errorCode = PushErrorMapper.mapErrorCode(e.getErrorCode());
                notifyCallback(new TagRequest(errorCode, e.getMessage(), e), null);
            }

            @Override
            public void onSuccess(PushConfig data) {
                notifyCallback(TagRequest.success(), data);
            }
        });
    }

    /**
     * Delivers the result and config to the caller by way of TaskExecutor, not on the current
     * thread.
     */
    private void notifyCallback(@NonNull TagRequest result, @Nullable PushConfig config) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result, config);
            }
        });
    }
}
