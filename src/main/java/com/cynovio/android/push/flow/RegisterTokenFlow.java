/*
 * Registers the device's push token with the push server, sometimes after first asking the server
 * about the previously stored token. execute loads the user id, stored token and tenant from the
 * PushContext. When the user id or push state is still unknown, checkExistingToken queries the
 * server and fills them from its record. registerToken then asks the push provider for a current
 * token, builds a TokenRegistration and sends it. The fields appKey, storedToken, tenant and
 * pushState are shared by these steps and their callbacks, so execute sets them before either step
 * runs, and every outcome reaches resultDispatcher on the main thread through notifyResult.
 */
package com.cynovio.android.push.flow;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.cynovio.android.logger.LogLevel;
import com.cynovio.android.push.CynoVioPushException;
import com.cynovio.android.push.PushConfig;
import com.cynovio.android.push.PushContext;
import com.cynovio.android.push.PushResult;
import com.cynovio.android.push.PushState;
import com.cynovio.android.push.RegistrationResult;
import com.cynovio.android.push.ResultCallback;
import com.cynovio.android.push.TenantInfo;
import com.cynovio.android.push.TokenCallback;
import com.cynovio.android.push.api.PushTokenApi;
import com.cynovio.android.push.api.TokenInfo;
import com.cynovio.android.push.api.TokenRegistration;
import com.cynovio.android.push.audit.AuditLogger;
import app.push.PushPreferences;
import push.deviceid.DeviceIdProvider;
import com.cynovio.android.util.StringUtils;
import com.cynovio.android.util.ThreadUtils;
import com.cynovio.android.util.TimezoneUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Token 등록 Flow.
 */
public final class RegisterTokenFlow implements PushFlow {
    @NonNull
    private final Context context;
    @NonNull
    private final PushContext pushContext;
    /**
     * Null means the push agreement is unknown; execute then queries the server, and registerToken
     * falls back to the context's stored state and finally to PushState.getDefault().
     */
    @Nullable
    private PushState pushState;
    @NonNull
    private final ResultCallback resultDispatcher;

    /**
     * User id sent as the registration uid and in audit records; it comes from the context or
     * tenant, then from the server record, and finally from the device id.
     */
    @Nullable
    private String appKey;
    /**
     * Previously saved token; execute adds the tenant suffix so it compares equal to a
     * re-registered token of the same tenant.
     */
    @Nullable
    private String storedToken;
    @Nullable
    private String tenant;

    /**
     * 생성자.
     *
     * @param context          {@link Context}
     * @param pushContext      {@link com.cynovio.android.push.PushContext}
     * @param pushState        {@link com.cynovio.android.push.PushState}
     * @param resultDispatcher 결과 콜백
     */
    public RegisterTokenFlow(
            @NonNull final Context context,
            @NonNull final PushContext pushContext,
            @Nullable final PushState pushState,
            @NonNull final ResultCallback resultDispatcher) {
        this.context = context;
        this.pushContext = pushContext;
        this.pushState = pushState;
        this.resultDispatcher = resultDispatcher;
    }

    private void registerToken() {
        pushContext.getProvider().requestToken(context, new TokenCallback() {
            @Override
            public void onResult(@NonNull PushResult result, @Nullable String token) {
                if (result.isError()) {
                    auditError("GET_TOKEN", token, "Failed to get a token with a push provider", result.getMessage(), result.getCause());
                    notifyResult(result, null);
                    return;
                }

                // A successful result that carries an empty token is still a failure, reported as
                // code 101.
                if (StringUtils.isNullOrEmpty(token)) {
                    auditError("GET_TOKEN", token, "Failed to get a token with a push provider", result.getMessage(), result.getCause());
                    notifyResult(new PushResult(101, "Token is null or empty"), null);
                    return;
                }

                String deviceId = DeviceIdProvider.getDeviceId(context);
                String registrationToken = token;
                // For example, token "abc" and tenant "t1" give "abc#tenant=t1", the same form
                // execute builds for storedToken.
                if (tenant != null) {
                    registrationToken = token + TENANT_SEPARATOR + tenant;
                }

                // The device id is the last fallback, so the registration still carries a uid when
                // no user id was found.
                if (StringUtils.isNullOrEmpty(appKey)) {
                    appKey = deviceId;
                }

                // Order of precedence: the constructor value, then the server record from
                // checkExistingToken, then the context's stored state, then the default.
                if (pushState == null) {
                    PushState storedPushState = pushContext.getPushState();
                    pushState = (storedPushState == null) ? PushState.getDefault() : storedPushState;
                }

                PushConfig config = pushContext.getConfig();
                String pushType = pushContext.getProvider().getPushType();
                TokenRegistration.Builder builder = TokenRegistration
                        .newBuilder(registrationToken)
                        .setPushAgreement(pushState)
                        .setCountry(config.getCountry())
                        .setLanguage(config.getLanguage())
                        .setDeviceId(deviceId)
                        .setPushType(pushType)
                        .setTimezoneId(TimezoneUtils.getTimezoneId())
                        .setUid(appKey);

                // The old token is sent only when one was stored and differs from the new one,
                // e.g. stored "old#tenant=t1" and new "new#tenant=t1"; the change is also audited
                // as a refresh.
                if (!StringUtils.isNullOrEmpty(storedToken) && !registrationToken.equals(storedToken)) {
                    auditRefresh("REGISTER", registrationToken, storedToken, "Refresh a token");
                    builder.setOldToken(storedToken);
                }

                // The API uses the config's push type and zone, while the registration body
                // carries the provider's push type.
                PushTokenApi api = new PushTokenApi(context, config.getPushType(), config.getServiceZone());
                api.registerToken(config.getAppKey(), builder.build(), new com.cynovio.android.push.api.ResultCallback<RegistrationResult>() {
                    @Override
                    public void onFailure(CynoVioPushException e) {
                        // Every registration failure becomes code 104; server codes are not mapped
                        // here, unlike in queryToken.
                        PushResult pushResult = new PushResult(104, e.getMessage(), e);
                        notifyResult(pushResult, null);
                    }

                    // Stores the raw provider token, without the tenant suffix, under the
                    // provider's push type before success is reported.
                    @Override
                    public void onSuccess(RegistrationResult result) {
                        // Token 등록 성공시 로컬 저장소에 등록되었던 Token 정보를 업데이트 한다.
                        PushPreferences
                                .getInstance(context)
                                .setToken(context, pushType, token);

                        notifyResult(PushResult.success(), result);
                    }
                });
            }
        });
    }

    /**
     * Posts the callback to the main thread, because results arrive from the worker thread or from
     * provider and API callbacks.
     */
    private void notifyResult(@NonNull final PushResult result, @Nullable RegistrationResult registrationResult) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                resultDispatcher.onResult(result, registrationResult);
            }
        });
    }

    /**
     * Asks the server for the record of the given token; an empty token fails at once with code
     * 105 on the calling thread, and no request is made.
     */
    private void queryToken(
            @Nullable String token, @NonNull final ResultCallback callback) {
        if (TextUtils.isEmpty(token)) {
            PushResult result = new PushResult(105, "Token has never been registered.");
            callback.onResult(result, null);
            return;
        }

        String pushType = pushContext.getPushType();
        PushConfig config = pushContext.getConfig();
        String uid;
        // Only the NOTIFICATION_HUB push type sends a uid, falling back from appKey to the device
        // id; other types send null.
        if ("NOTIFICATION_HUB".equals(config.getPushType())) {
            uid = appKey;

            if (StringUtils.isNullOrEmpty(uid)) {
                uid = DeviceIdProvider.getDeviceId(context);
            }
        } else {
            uid = null;
        }

        // Token 조회 API
        TokenInfo tokenInfo = new TokenInfo(token, pushType, uid);
        PushTokenApi api = new PushTokenApi(context, config.getPushType(), config.getServiceZone());
        api.queryToken(config.getAppKey(), tokenInfo, new com.cynovio.android.push.api.ResultCallback<RegistrationResult>() {
            @Override
            public void onFailure(CynoVioPushException e) {
                // 40401 and 404000 become 105, the same code as an empty token, so
                // checkExistingToken goes on to registration.
                final int errorCode = ErrorCodeMapper.mapErrorCode(e.getCode());

                PushResult result = new PushResult(errorCode, e.getMessage(), e);
                callback.onResult(result, null);
            }

            @Override
            public void onSuccess(RegistrationResult result) {
                callback.onResult(PushResult.success(), result);
            }
        });
    }

    private void auditRefresh(@NonNull String action, @Nullable String token, @NonNull String oldToken, @NonNull String message) {
        AuditLogger.recordTokenChange(context, action, message, pushContext.getPushType(), appKey, token, oldToken);
    }

    private void auditError(@NonNull String action, @Nullable String token, @NonNull String message, @NonNull String detailMessage, @Nullable Throwable throwable) {
        Map<String, Object> data = new HashMap<>();
        data.put("detailMessage", detailMessage);
        AuditLogger.recordIfEnabled(context, LogLevel.ERROR, action, message, pushContext.getPushType(), appKey, token, data, throwable);
    }

    // 서버에 등록된 Token 을 조회한다.
    private void checkExistingToken() {
        queryToken(storedToken, new ResultCallback() {
            @Override
            public void onResult(@NonNull PushResult result, @Nullable RegistrationResult registrationResult) {
                // Server errors other than 105 stop the flow; a 105 (no token, or token not found)
                // still proceeds to registration.
                if (result.isError() && result.getCode() != 105) {
                    notifyResult(result, null);
                    return;
                }

                // Server values only fill gaps, so values set in execute or the constructor take
                // precedence.
                if (registrationResult != null) {
                    if (StringUtils.isNullOrEmpty(appKey)) {
                        appKey = registrationResult.getUserId();
                    }

                    if (pushState == null) {
                        pushState = registrationResult.getPushState();
                    }
                }

                registerToken();
            }
        });
    }

    @WorkerThread
    @Override
    public void execute() {
        // The fields are reset from the context on each call; tenant info then replaces the user
        // id, even when its user id is null.
        appKey = pushContext.getUserId();
        storedToken = pushContext.getToken();
        TenantInfo tenantInfo = pushContext.getTenantInfo();
        if (tenantInfo != null) {
            tenant = tenantInfo.getTenantId();
            appKey = tenantInfo.getUserId();

            // An empty stored token stays empty, so queryToken reports 105 instead of querying a
            // bare suffix.
            if (!TextUtils.isEmpty(storedToken)) {
                storedToken += TENANT_SEPARATOR + tenant;
            }
        }

        // The server lookup runs only when either value is missing.
        if (StringUtils.isNullOrEmpty(appKey) || pushState == null) {
            checkExistingToken();
        } else {

            // 서버에 등록된 Token 조회를 생략하고 바로 등록 요청한다.
            registerToken();
        }
    }
}
