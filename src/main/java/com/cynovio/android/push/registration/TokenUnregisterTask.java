/*
 * Removes the stored push token from the push server. When the context holds no token, execute()
 * reports code 0 and stops. Otherwise it adds the tenant from the register request, sends an
 * unregister call and reports through the UnregisterCallback by way of TaskExecutor. A server
 * failure is logged, if logging is enabled, and reported as 104. On success, the string the server
 * returns is passed as the callback's token argument.
 */
package com.cynovio.android.push.registration;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.CynoVioPushException;
import com.cynovio.android.push.ProviderConfig;
import com.cynovio.android.push.PushContext;
import com.cynovio.android.push.RegisterRequest;
import com.cynovio.android.push.TagRequest;
import com.cynovio.android.push.UnregisterCallback;
import com.cynovio.android.push.api.ApiCredentials;
import com.cynovio.android.push.api.PushTokenApi;
import com.cynovio.android.push.api.ResultCallback;
import com.cynovio.android.push.logging.LogAction;
import com.cynovio.android.push.logging.PushLogger;
import com.cynovio.android.util.TaskExecutor;

/**
 * 푸시 토큰을 삭제하는 태스크
 */
public final class TokenUnregisterTask implements PushTask {
    @NonNull
    private final Context context;
    @NonNull
    private final UnregisterCallback callback;
    private final PushContext pushContext;

    /**
     * 생성자
     *
     * @param context     컨텍스트
     * @param pushContext 푸시 토큰 삭제 컨텍스트
     * @param callback    콜백
     */
    public TokenUnregisterTask(@NonNull Context context,
                               @NonNull PushContext pushContext,
                               @NonNull UnregisterCallback callback) {
        this.context = context;
        this.pushContext = pushContext;
        this.callback = callback;
    }

    /**
     * 푸시 토큰을 삭제하는 작업을 실행한다.
     */
    @Override
    @androidx.annotation.WorkerThread
    public void execute() {
        ProviderConfig providerConfig = pushContext.getProviderConfig();

        // An empty stored token counts as already unregistered: the result is code 0 and no
        // network call is made.
        if (TextUtils.isEmpty(pushContext.getToken())) {
            notifyCallback(new TagRequest(0, "Already a token has been unregistered."), null);
            return;
        }

        RegisterRequest request = pushContext.getRegisterRequest();

        // 등록시에 Tenant ID가 붙어있으므로 여기서도 붙여서 처리한다.
        String token;
        // This mirrors the suffix used by RegisterTask, so the server receives the same form it
        // stored, for example "abc#tenant=t1". Here the suffix is added whenever a register
        // request exists.
        if (request != null) {
            // tenantID를 붙여서 처리
            token = pushContext.getToken() + TENANT_SEPARATOR + request.getTenantId();
        } else {
            token = pushContext.getToken();
        }

        ApiCredentials credentials = new ApiCredentials(pushContext.getPushType(), token);
        // The suffixed token is what the failure log records.
        String finalToken = token;
        PushTokenApi api = new PushTokenApi(context, providerConfig.getPushType(), providerConfig.getEnvironment());
        api.unregisterTokenAsync(providerConfig.getAppKey(), credentials, new ResultCallback<String>() {
            @Override
            public void onFailure(CynoVioPushException e) {
                // Every unregister failure becomes 104. The error is logged with the context app
                // key as the user id.
                TagRequest result = new TagRequest(104, e.getMessage(), e);
                logUnregisterError(LogAction.ACTION_UNREGISTER, pushContext.getAppKey(), finalToken, "Failed to unregister token.", e);
                notifyCallback(result, null);
            }

            @Override
            public void onSuccess(String data) {
                notifyCallback(TagRequest.success(), data);
            }
        });
    }

    /**
     * Hands the result to TaskExecutor rather than calling the callback directly.
     */
    private void notifyCallback(@NonNull TagRequest result, @Nullable String token) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result, token);
            }
        });
    }

    /**
     * Logs at ERROR through the IfEnabled path, so nothing is written when logging is off.
     */
    private void logUnregisterError(@NonNull String action, @Nullable String userId, @NonNull String token, @NonNull String message, @Nullable Throwable throwable) {
        PushLogger.writeDefaultLogIfEnabled(context, action, message, pushContext.getPushType(), userId, token, null, throwable);
    }
}
