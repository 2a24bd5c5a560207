/*
 * Removes the stored push token from the server and reports the outcome to the listener on the
 * main thread. With no stored token it reports code 0 without making a request. Otherwise it sends
 * the token, with the tenant suffix when a tenant is set, together with the context's push type. A
 * failure becomes code 104 and is written to the audit log before the listener is told; on success
 * the server's string is passed through.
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
import com.cynovio.android.push.TenantInfo;
import com.cynovio.android.push.UnregisterCallback;
import com.cynovio.android.push.api.ResultCallback;
import com.cynovio.android.push.api.PushTokenApi;
import com.cynovio.android.push.api.TokenPair;
import com.cynovio.android.push.audit.AuditLogger;
import com.cynovio.android.util.ThreadUtils;

/**
 * Unregister token flow.
 */
public final class UnregisterTokenFlow implements PushFlow {
    @NonNull
    private final Context context;
    @NonNull
    private final PushContext pushContext;
    @NonNull
    private final UnregisterCallback listener;

    public UnregisterTokenFlow(
            @NonNull final Context context,
            @NonNull final PushContext pushContext,
            @NonNull final UnregisterCallback listener) {
        this.context = context;
        this.pushContext = pushContext;
        this.listener = listener;
    }

    /**
     * Runs the listener on the main thread, whichever thread reported the result.
     */
    private void notifyResult(@NonNull final PushResult localResult, @Nullable final String token) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onResult(localResult, token);
            }
        });
    }

    private void auditFailure(@NonNull String action, @Nullable String userId, @Nullable String token,
                              @NonNull String message, @Nullable Throwable error) {
        AuditLogger.recordIfEnabledDefault(context, action, message, pushContext.getPushType(), userId, token, null,
                error);
    }

    @WorkerThread
    @Override
    public void execute() {
        PushConfig config = pushContext.getConfig();

        // Token 이 없으면 이미 해제된 것으로 전달한다
        if (TextUtils.isEmpty(pushContext.getToken())) {
            // Code 0 with a message, not an error code: having no token counts as already
            // unregistered, and the listener gets a null token.
            notifyResult(new PushResult(0, "Already a token has been unregistered."), null);
            return;
        }

        TenantInfo tenantInfo = pushContext.getTenantInfo();
        final String token;
        if (tenantInfo != null) {
            // Same suffix form as at registration, e.g. "abc" with tenant "t1" becomes
            // "abc#tenant=t1".
            token = pushContext.getToken() + TENANT_SEPARATOR + tenantInfo.getTenantId();
        } else {
            token = pushContext.getToken();
        }
        TokenPair tokenPair = new TokenPair(pushContext.getPushType(), token);

        PushTokenApi api = new PushTokenApi(context, config.getPushType(), config.getServiceZone());
        api.unregisterToken(config.getAppKey(), tokenPair, new ResultCallback<String>() {
            @Override
            public void onFailure(CynoVioPushException e) {
                PushResult localResult = new PushResult(104, e.getMessage(), e);
                // The audit record uses the context's user id, not the tenant's, together with the
                // suffixed token.
                auditFailure("UNREGISTER", pushContext.getUserId(), token, "Failed to unregister token.", e);
                notifyResult(localResult, null);
            }

            @Override
            public void onSuccess(String result) {
                // The server's string reaches the listener as the token argument.
                notifyResult(PushResult.success(), result);
            }
        });
    }
}
