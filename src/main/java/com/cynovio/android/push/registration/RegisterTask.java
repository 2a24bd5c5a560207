/*
 * Registers the device's push token with the push server, and first queries the server when the
 * app key or agreement settings are still unknown. execute() loads the app key, stored token and
 * tenant into fields. queryThenRegister fills any gaps from the server's stored config.
 * requestAndRegisterToken then asks the provider for a token, builds a PushRegistration and sends
 * it, adding the previous token as the old token when the two differ. Each outcome reaches the
 * RegistrationCallback through TaskExecutor. The mutable fields carry state between these
 * asynchronous steps and are reset at the start of each execute().
 */
package com.cynovio.android.push.registration;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import push.deviceid.DeviceIdProvider;
import com.cynovio.android.logger.LogLevel;
import com.cynovio.android.push.AgreementSettings;
import com.cynovio.android.push.CynoVioPushException;
import com.cynovio.android.push.ProviderConfig;
import com.cynovio.android.push.ProviderTokenCallback;
import com.cynovio.android.push.PushConfig;
import com.cynovio.android.push.PushContext;
import com.cynovio.android.push.RegisterRequest;
import com.cynovio.android.push.RegistrationCallback;
import com.cynovio.android.push.TagRequest;
import com.cynovio.android.push.TokenQueryCallback;
import com.cynovio.android.push.api.PushRegistration;
import com.cynovio.android.push.api.PushTokenApi;
import com.cynovio.android.push.api.ResultCallback;
import com.cynovio.android.push.api.TokenInfo;
import com.cynovio.android.push.logging.LogAction;
import com.cynovio.android.push.logging.PushLogger;
import com.cynovio.android.push.token.TokenStore;
import com.cynovio.android.util.StringUtils;
import com.cynovio.android.util.TaskExecutor;
import com.cynovio.android.util.TimeZoneUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 푸시 토큰을 등록하는 태스크
 */
public final class RegisterTask implements PushTask {
    private final Context context;
    private final PushContext pushContext;
    private final RegistrationCallback callback;
    /**
     * The tenant from the register request; when it is set, it is appended to tokens after
     * TENANT_SEPARATOR.
     */
    @Nullable
    private String tenantId;
    /**
     * Sent as the registration uid. If it is empty, it is filled from the server config, and
     * failing that from the device id.
     */
    @Nullable
    private String appKey;
    /**
     * The stored token, given the same tenant suffix as the new one so that an unchanged token
     * compares equal.
     */
    @Nullable
    private String previousToken;
    /**
     * The agreement settings to send. When null, they are filled in this order: server config,
     * then PushContext, then defaults.
     */
    @Nullable
    private AgreementSettings pushConfig;

    /**
     * 생성자
     *
     * @param context      컨텍스트
     * @param pushContext  푸시 토큰 등록 컨텍스트
     * @param agreement    약관
     * @param callback     콜백
     */
    public RegisterTask(@NonNull Context context,
                        @NonNull PushContext pushContext,
                        @Nullable AgreementSettings agreement,
                        @NonNull RegistrationCallback callback) {
        this.context = context;
        this.pushContext = pushContext;
        this.pushConfig = agreement;
        this.callback = callback;
    }

    /**
     * 필요하면 토큰을 먼저 조회한 뒤 푸시 토큰을 등록한다.
     */
    @androidx.annotation.WorkerThread
    @Override
    public void execute() {
        appKey = pushContext.getAppKey();
        previousToken = pushContext.getToken();

        // A register request, when present, replaces the context app key and supplies the tenant.
        RegisterRequest request = pushContext.getRegisterRequest();
        if (request != null) {
            tenantId = request.getTenantId();
            appKey = request.getAppKey();

            // For example, a stored "abc" with tenant "t1" becomes "abc#tenant=t1", the same form
            // as registrationToken, so the refresh check compares like with like.
            if (!TextUtils.isEmpty(previousToken) && tenantId != null) {
                previousToken = previousToken + TENANT_SEPARATOR + tenantId;
            }
        }

        // The server query is skipped only when both the app key and the agreement are already
        // known.
        if (StringUtils.isEmpty(appKey) || pushConfig == null) {
            queryThenRegister();
        } else {
            requestAndRegisterToken();
        }
    }

    private void queryThenRegister() {
        // Code 105 means the token was never registered or the server does not know it; this is
        // not fatal, and registration continues as a first registration. Any other failure ends
        // the task with that result.
        queryToken(previousToken, new TokenQueryCallback() {
            @Override
            public void onResult(@NonNull TagRequest result, @Nullable PushConfig config) {
                // 에러 발생, 미등록 상태를 제외하고는 에러 처리
                if (result.isFailure() && result.getCode() != 105) {
                    // 에러 응답
                    notifyCallback(result, null);
                    return;
                }

                // Server values only fill fields that are still empty; values from the request or
                // the constructor are kept.
                if (config != null) {
                    if (StringUtils.isEmpty(appKey)) {
                        appKey = config.getAppKey();
                    }

                    if (pushConfig == null) {
                        pushConfig = config.getAgreementSettings();
                    }
                }

                // 조회 성공, 등록으로 이동
                requestAndRegisterToken();
            }
        });
    }

    /**
     * Every remaining step runs inside the provider's token callback, so the fields it reads must
     * be set before this call.
     */
    private void requestAndRegisterToken() {
        pushContext.getProvider().requestToken(context, new ProviderTokenCallback() {
            @Override
            public void onResult(@NonNull TagRequest result, @Nullable String token) {
                // 에러 발생, 에러 로그 및 콜백 통지
                if (result.isFailure()) {
                    // 토큰 발급 오류
                    String errorLog = "Failed to get a token with a push provider";
                    // A provider failure is logged through writeLog, which ignores the
                    // logging-enabled flag, and the provider's result is passed on unchanged.
                    logTokenError(LogAction.ACTION_GET_TOKEN, token, errorLog, result.getMessage(), result.getThrowable());

                    notifyCallback(result, null);
                    return;
                }

                if (StringUtils.isEmpty(token)) {
                    // 토큰 발급 오류
                    String errorLog = "Failed to get a token with a push provider";

                    logTokenError(LogAction.ACTION_GET_TOKEN, token, errorLog, result.getMessage(), result.getThrowable());
                    // A successful provider result with an empty token is reported as code 101.
                    notifyCallback(new TagRequest(101, "Token is null or empty"), null);
                    return;
                }

                String deviceId = DeviceIdProvider.getDeviceId(context);

                String registrationToken;
                // Only the token sent to the server carries the tenant suffix; TokenStore later
                // saves the bare token.
                if (tenantId != null) {
                    registrationToken = token + TENANT_SEPARATOR + tenantId;
                } else {
                    registrationToken = token;
                }

                // When the request, context and server all supply no app key, the device id serves
                // as the uid.
                if (StringUtils.isEmpty(appKey)) {
                    appKey = deviceId;
                }

                // Agreement precedence is: constructor, then server config, then PushContext, then
                // AgreementSettings.createDefault().
                if (pushConfig == null) {
                    AgreementSettings settings = pushContext.getAgreementSettings();

                    if (settings != null) {
                        pushConfig = settings;
                    } else {
                        // 설정된 약관이 없으면 기본 약관 설정을 사용한다.
                        pushConfig = AgreementSettings.createDefault();
                    }
                }

                ProviderConfig providerConfig = pushContext.getProviderConfig();

                String pushType = pushContext.getProvider().getPushType();
                PushRegistration request = PushRegistration.builder(registrationToken)
                        .setAgreement(pushConfig)
                        .setCountry(providerConfig.getCountry())
                        .setLanguage(providerConfig.getLanguage())
                        .setDeviceId(deviceId)
                        .setPushType(pushType)
                        .setTimezoneId(TimeZoneUtils.getTimezoneId())
                        .setUid(appKey)
                        .build();

                // 저장된 이전 토큰이 있다면 이전 토큰에 대한 업데이트 로깅을 전송한다.
                if (!StringUtils.isEmpty(previousToken) && !registrationToken.equals(previousToken)) {
                    // This runs only when a previous token exists and differs from the new one,
                    // for example "old#tenant=t1" against "new#tenant=t1". The change is logged at
                    // INFO, and the request is rebuilt with the same fields plus setOldToken.
                    String logMessage = "Refresh a token";
                    logTokenUpdate(LogAction.ACTION_REGISTER, registrationToken, previousToken, logMessage);

                    // 이전 토큰을 등록 요청에 포함한다.
                    request = PushRegistration.builder(registrationToken)
                            .setAgreement(pushConfig)
                            .setCountry(providerConfig.getCountry())
                            .setLanguage(providerConfig.getLanguage())
                            .setDeviceId(deviceId)
                            .setPushType(pushType)
                            .setTimezoneId(TimeZoneUtils.getTimezoneId())
                            .setUid(appKey)
                            .setOldToken(previousToken)
                            .build();
                }

                // The API is bound to the provider config's push type and environment. The
                // provider config's app key is passed separately from the uid.
                PushTokenApi api = new PushTokenApi(context, providerConfig.getPushType(), providerConfig.getEnvironment());

                api.registerTokenAsync(providerConfig.getAppKey(), request, new ResultCallback<PushConfig>() {
                    @Override
                    public void onFailure(CynoVioPushException e) {
                        // Every register failure becomes code 104 regardless of the server's code;
                        // PushErrorMapper is not applied here.
                        notifyCallback(new TagRequest(104, e.getMessage(), e), null);
                    }

                    @Override
                    public void onSuccess(PushConfig data) {
                        // The token is saved only after the server accepts it, and without the
                        // tenant suffix; this is why execute() re-adds the suffix to the stored
                        // token.
                        TokenStore.getInstance(context).saveToken(context, pushType, token);
                        notifyCallback(TagRequest.success(), data);
                    }
                });
            }
        });
    }

    /**
     * Hands the result to TaskExecutor rather than calling the callback on the current thread.
     */
    private void notifyCallback(@NonNull TagRequest result, @Nullable PushConfig config) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result, config);
            }
        });
    }

    /**
     * Queries the server for the given token. An empty token returns 105 at once, without a
     * network call.
     */
    private void queryToken(@Nullable String token, @NonNull TokenQueryCallback callback) {
        if (TextUtils.isEmpty(token)) {
            callback.onResult(new TagRequest(105, "Token has never been registered."), null);
            return;
        }

        String pushType = pushContext.getPushType();
        ProviderConfig providerConfig = pushContext.getProviderConfig();

        String deviceId = null;
        // A device id is sent only for the NOTIFICATION_HUB push type; it is the app key if set,
        // otherwise the id from DeviceIdProvider. For other types it stays null.
        if ("NOTIFICATION_HUB".equals(providerConfig.getPushType())) {
            deviceId = appKey;

            if (StringUtils.isEmpty(deviceId)) {
                deviceId = DeviceIdProvider.getDeviceId(context);
            }
        }

        TokenInfo info = new TokenInfo(token, pushType, deviceId);
        PushTokenApi api = new PushTokenApi(context, providerConfig.getPushType(), providerConfig.getEnvironment());
        api.queryTokenAsync(providerConfig.getAppKey(), info, new ResultCallback<PushConfig>() {
            @Override
            public void onFailure(CynoVioPushException e) {
                // Server codes 40401 and 404000 become 105, so queryThenRegister still goes on to
                // register. Every other code becomes 104, which stops the task.
                int errorCode = PushErrorMapper.mapErrorCode(e.getErrorCode());
                callback.onResult(new TagRequest(errorCode, e.getMessage(), e), null);
            }

            @Override
            public void onSuccess(PushConfig data) {
                callback.onResult(TagRequest.success(), data);
            }
        });
    }

    /**
     * Goes through writeTokenChangeLog, which respects the logging-enabled flag, and passes appKey
     * as the user id.
     */
    private void logTokenUpdate(@NonNull String action, @NonNull String token, @NonNull String oldToken, @NonNull String message) {
        PushLogger.writeTokenChangeLog(context, action, message, pushContext.getPushType(), appKey, token, oldToken);
    }

    /**
     * Stores the provider's detail message under the "detailMessage" key and logs at ERROR without
     * checking the logging flag.
     */
    private void logTokenError(@NonNull String action, @Nullable String token, @NonNull String message, @NonNull String detailMessage, @Nullable Throwable throwable) {
        Map<String, Object> errors = new HashMap<>();
        errors.put("detailMessage", detailMessage);

        PushLogger.writeLog(context, LogLevel.ERROR, action, message, pushContext.getPushType(), appKey, token, errors, throwable);
    }
}
