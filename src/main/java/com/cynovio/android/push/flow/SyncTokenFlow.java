/*
 * Checks whether the locally stored push token is registered on the server and reports the
 * server's record. When no token is stored, execute returns code 105 at once. Otherwise it builds
 * the tenant-suffixed token and, for NOTIFICATION_HUB, a uid, then queries the server. Failures
 * are mapped through ErrorCodeMapper, and every result reaches the listener on the main thread
 * through notifyResult.
 */
package com.cynovio.android.push.flow;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.cynovio.android.push.CynoVioPushException;
import com.cynovio.android.push.PushConfig;
import com.cynovio.android.push.PushContext;
import com.cynovio.android.push.PushResult;
import com.cynovio.android.push.RegistrationResult;
import com.cynovio.android.push.ResultCallback;
import com.cynovio.android.push.TenantInfo;
import com.cynovio.android.push.api.PushTokenApi;
import com.cynovio.android.push.api.TokenInfo;
import push.deviceid.DeviceIdProvider;
import com.cynovio.android.util.StringUtils;
import com.cynovio.android.util.ThreadUtils;

/**
 * Token 동기화 여부 확인 Flow.
 */
public final class SyncTokenFlow implements PushFlow {
    @NonNull
    private final Context context;
    @NonNull
    private final PushContext pushContext;
    @NonNull
    private final ResultCallback listener;

    public SyncTokenFlow(
            @NonNull final Context context,
            @NonNull final PushContext pushContext,
            @NonNull final ResultCallback listener) {
        this.context = context;
        this.pushContext = pushContext;
        this.listener = listener;
    }

    /**
     * Posts to the main thread so the listener is not called on the worker thread that runs
     * execute.
     */
    private void notifyResult(@NonNull final PushResult result, @Nullable RegistrationResult pushServerResult) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result, pushServerResult);
            }
        });
    }

    @WorkerThread
    @Override
    public void execute() {
        PushConfig config = pushContext.getConfig();
        String pushType = pushContext.getPushType();

        // Token 이 없으면 에러 코드와 함께 전달한다
        if (TextUtils.isEmpty(pushContext.getToken())) {
            // No request is made; 105 is also the code that a server-side 40401 or 404000 maps to.
            notifyResult(new PushResult(105, "Token has never been registered."), null);
            return;
        }

        TenantInfo tenantInfo = pushContext.getTenantInfo();
        String token;
        if (tenantInfo != null) {
            // The suffix matches the form RegisterTokenFlow sends, e.g. "abc#tenant=t1".
            token = pushContext.getToken() + TENANT_SEPARATOR + tenantInfo.getTenantId();
        } else {
            token = pushContext.getToken();
        }

        String uid;
        // uid precedence: the tenant's user id replaces the context's user id even when it is
        // null, and the device id then fills any empty value.
        if ("NOTIFICATION_HUB".equals(config.getPushType())) {
            uid = pushContext.getUserId();

            if (tenantInfo != null) {
                uid = tenantInfo.getUserId();
            }

            if (StringUtils.isNullOrEmpty(uid)) {
                uid = DeviceIdProvider.getDeviceId(context);
            }
        } else {
            // Other push types query by token and push type only.
            uid = null;
        }
        TokenInfo tokenInfo = new TokenInfo(token, pushType, uid);
        PushTokenApi api = new PushTokenApi(context, config.getPushType(), config.getServiceZone());
        api.queryToken(config.getAppKey(), tokenInfo, new com.cynovio.android.push.api.ResultCallback<RegistrationResult>() {
            @Override
            public void onFailure(CynoVioPushException e) {
                // 40401 and 404000 become 105; any other server code becomes 104.
                final int errorCode = ErrorCodeMapper.mapErrorCode(e.getCode());

                PushResult result = new PushResult(errorCode, e.getMessage(), e);
                notifyResult(result, null);
            }

            @Override
            public void onSuccess(RegistrationResult result) {
                notifyResult(PushResult.success(), result);
            }
        });
    }
}
