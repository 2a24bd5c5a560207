package com.cynovio.android.push.logging;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.CoreUser;
import com.cynovio.android.log.Logger;
import com.cynovio.android.logger.LogLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * Push 로거
 */
public final class PushLogger {
    /**
     * Tag passed to the core Logger for every push log entry.
     */
    private static final String TAG = "cynovio-push";

    private PushLogger() {

    }

    /**
     * Push Logger 를 이용하여 로깅한다.
     *
     * @param context      컨텍스트
     * @param logLevel     로그 레벨
     * @param action       로그 Key Action
     * @param logMessage   로그 메시지
     * @param pushType     Push Type
     * @param userId       사용자 식별자
     * @param token        푸시 토큰
     * @param extras       추가 로깅 정보
     * @param throwable    로깅 전달 예외
     */
    public static void writeLog(@NonNull Context context,
                                @NonNull LogLevel logLevel,
                                @NonNull String action,
                                @NonNull String logMessage,
                                @Nullable String pushType,
                                @Nullable String userId,
                                @Nullable String token,
                                @Nullable Map<String, Object> extras,
                                @Nullable Throwable throwable) {
        // Fresh map per call, so callers' extras maps are not modified.
        Map<String, Object> logs = new HashMap<>();

        // An empty push type is left out, while token and user id are kept even when empty,
        // because they are only checked for null.
        if (!TextUtils.isEmpty(pushType)) {
            logs.put(LogKeys.KEY_PUSH_TYPE, pushType);
        }

        if (token != null) {
            logs.put(LogKeys.KEY_TOKEN, token);
        }

        if (extras != null) {
            logs.putAll(extras);
        }

        if (throwable != null) {
            // Log.getStackTraceString returns an empty string for chains containing
            // UnknownHostException. toString() keeps at least the exception type and message.
            String stackTrace = Log.getStackTraceString(throwable);
            logs.put(LogKeys.KEY_THROWABLE, TextUtils.isEmpty(stackTrace) ? throwable.toString() : stackTrace);
        }

        // Action is always present, so every entry can be grouped by LogAction.
        logs.put(LogKeys.KEY_ACTION, action);

        if (userId != null) {
            logs.put(LogKeys.KEY_USER_ID, userId);
        }

        if (extras != null) {
            logs.putAll(extras);
        }

        // No enablement check here. This always writes, unlike the IfEnabled variants.
        Logger.getInstance(context).log(TAG, logLevel, logMessage, logs);
    }

    /**
     * 기본 로그= Error
     *
     * @param context      컨텍스트
     * @param action       로그 Key Action
     * @param logMessage   로그 메시지
     * @param pushType     Push Type
     * @param userId       사용자 식별자
     * @param token        푸시 토큰
     * @param extras       추가 로깅 정보
     * @param throwable    로깅 전달 예외
     */
    public static void writeDefaultLog(@NonNull Context context,
                                       @NonNull String action,
                                       @NonNull String logMessage,
                                       @Nullable String pushType,
                                       @Nullable String userId,
                                       @Nullable String token,
                                       @Nullable Map<String, Object> extras,
                                       @Nullable Throwable throwable) {
        // Fixed at ERROR level and not gated by the logging switch.
        writeLog(context, LogLevel.ERROR, action, logMessage, pushType, userId, token, extras, throwable);
    }

    /**
     * 간단한 로그 (푸시 타입, 사용자, 토큰 정보 제외)
     *
     * @param context      컨텍스트
     * @param action       로그 Key Action
     * @param logMessage   로그 메시지
     * @param extras       추가 로깅 정보
     * @param throwable    로깅 전달 예외
     */
    public static void writeSimpleLog(@NonNull Context context,
                                      @NonNull String action,
                                      @NonNull String logMessage,
                                      @Nullable Map<String, Object> extras,
                                      @Nullable Throwable throwable) {
        // Sends no push type, user id or token. Only action, message, extras and throwable reach
        // the log.
        writeDefaultLog(context, action, logMessage, null, null, null, extras, throwable);
    }

    /**
     * 요청 관련 로그
     *
     * @param context      컨텍스트
     * @param action       로그 Key Action
     * @param logMessage   로그 메시지
     * @param pushType     Push Type
     * @param userId       사용자 식별자
     * @param token        푸시 토큰
     * @param requestUrl   요청 URL
     * @param requestBody  요청 본문
     * @param responseBody 응답 본문
     * @param throwable    로깅 전달 예외
     */
    public static void writeRequestLog(@NonNull Context context,
                                       @NonNull String action,
                                       @NonNull String logMessage,
                                       @Nullable String pushType,
                                       @Nullable String userId,
                                       @Nullable String token,
                                       @NonNull String requestUrl,
                                       @NonNull String requestBody,
                                       @Nullable String responseBody,
                                       @Nullable Throwable throwable) {
        // Request details travel as extras. responseBody is left out when null, so its key is
        // absent rather than null.
        Map<String, Object> requests = new HashMap<>();
        requests.put(LogKeys.KEY_REQUEST_URL, requestUrl);
        requests.put(LogKeys.KEY_REQUEST_BODY, requestBody);

        if (responseBody != null) {
            requests.put(LogKeys.KEY_RESPONSE_BODY, responseBody);
        }

        // Always ERROR and always written, regardless of CoreUser logging state.
        writeLog(context, LogLevel.ERROR, action, logMessage, pushType, userId, token, requests, throwable);
    }

    /**
     * Push Logger 를 이용하여 로깅한다. (로깅 Enable 상태 여부에 따라 실제 로깅 여부 결정)
     *
     * @param context      컨텍스트
     * @param logLevel     로그 레벨
     * @param action       로그 Key Action
     * @param logMessage   로그 메시지
     * @param pushType     Push Type
     * @param userId       사용자 식별자
     * @param token        푸시 토큰
     * @param extras       추가 로깅 정보
     * @param throwable    로깅 전달 예외
     */
    public static void writeLogIfEnabled(@NonNull Context context,
                                         @NonNull LogLevel logLevel,
                                         @NonNull String action,
                                         @NonNull String logMessage,
                                         @Nullable String pushType,
                                         @Nullable String userId,
                                         @Nullable String token,
                                         @Nullable Map<String, Object> extras,
                                         @Nullable Throwable throwable) {
        // 로깅이 비활성화 되어 있다면 로깅하지 않아야 함
        if (!CoreUser.isLoggingEnabled()) {
            // Every IfEnabled variant funnels through here, so this one check silences all of
            // them.
            return;
        }

        writeLog(context, logLevel, action, logMessage, pushType, userId, token, extras, throwable);
    }

    /**
     * 기본 로그= Error (로깅 Enable 상태 여부에 따라 실제 로깅 여부 결정)
     *
     * @param context      컨텍스트
     * @param action       로그 Key Action
     * @param logMessage   로그 메시지
     * @param extras       추가 로깅 정보
     * @param pushType     Push Type
     * @param userId       사용자 식별자
     * @param token        푸시 토큰
     * @param throwable    로깅 전달 예외
     */
    public static void writeDefaultLogIfEnabled(@NonNull Context context,
                                                @NonNull String action,
                                                @NonNull String logMessage,
                                                @Nullable String pushType,
                                                @Nullable String userId,
                                                @Nullable String token,
                                                @Nullable Map<String, Object> extras,
                                                @Nullable Throwable throwable) {
        // ERROR level, written only when logging is enabled.
        writeLogIfEnabled(context, LogLevel.ERROR, action, logMessage, pushType, userId, token, extras, throwable);
    }

    /**
     * 간단한 로그 (푸시 타입, 사용자, 토큰 정보 제외)
     *
     * @param context      컨텍스트
     * @param action       로그 Key Action
     * @param logMessage   로그 메시지
     * @param extras       추가 로깅 정보
     * @param throwable    로깅 전달 예외
     */
    public static void writeSimpleLogIfEnabled(@NonNull Context context,
                                               @NonNull String action,
                                               @NonNull String logMessage,
                                               @Nullable Map<String, Object> extras,
                                               @Nullable Throwable throwable) {
        // Same field omissions as writeSimpleLog, but gated by the logging switch.
        writeDefaultLogIfEnabled(context, action, logMessage, null, null, null, extras, throwable);
    }

    /**
     * 요청 관련 로그
     *
     * @param context      컨텍스트
     * @param action       로그 Key Action
     * @param logMessage   로그 메시지
     * @param pushType     Push Type
     * @param userId       사용자 식별자
     * @param token        푸시 토큰
     * @param requestUrl   요청 URL
     * @param requestBody  요청 본문
     * @param responseBody 응답 본문
     * @param throwable    로깅 전달 예외
     */
    public static void writeRequestLogIfEnabled(@NonNull Context context,
                                                @NonNull String action,
                                                @NonNull String logMessage,
                                                @Nullable String pushType,
                                                @Nullable String userId,
                                                @Nullable String token,
                                                @NonNull String requestUrl,
                                                @NonNull String requestBody,
                                                @Nullable String responseBody,
                                                @Nullable Throwable throwable) {
        // Same map layout as writeRequestLog, but only written when logging is enabled.
        Map<String, Object> requests = new HashMap<>();
        requests.put(LogKeys.KEY_REQUEST_URL, requestUrl);
        requests.put(LogKeys.KEY_REQUEST_BODY, requestBody);

        if (responseBody != null) {
            requests.put(LogKeys.KEY_RESPONSE_BODY, responseBody);
        }

        writeLogIfEnabled(context, LogLevel.ERROR, action, logMessage, pushType, userId, token, requests, throwable);
    }

    /**
     * 요청 실패 로그
     *
     * @param context      컨텍스트
     * @param action       로그 Key Action
     * @param logMessage   로그 메시지
     * @param requestUrl   요청 URL
     * @param requestBody  요청 본문
     * @param responseBody 응답 본문
     * @param throwable    로깅 전달 예외
     */
    public static void writeRequestFailureLog(@NonNull Context context,
                                              @NonNull String action,
                                              @NonNull String logMessage,
                                              @NonNull String requestUrl,
                                              @NonNull String requestBody,
                                              @Nullable String responseBody,
                                              @Nullable Throwable throwable) {
        // No push type, user id or token. Only the request, response and error are logged.
        writeRequestLogIfEnabled(context, action, logMessage, null, null, null, requestUrl, requestBody, responseBody, throwable);
    }

    /**
     * 토큰 변경 시 로그
     *
     * @param context   컨텍스트
     * @param action    로그 Key Action
     * @param logMessage 로그 메시지
     * @param pushType  푸시 타입
     * @param userId     사용자 식별자
     * @param token     신규 토큰
     * @param oldToken  이전 토큰
     */
    public static void writeTokenChangeLog(@NonNull Context context,
                                           @NonNull String action,
                                           @NonNull String logMessage,
                                           @NonNull String pushType,
                                           @Nullable String userId,
                                           @Nullable String token,
                                           @NonNull String oldToken) {
        // The old token goes in extras and the new one in the token field, so both appear in one
        // entry.
        Map<String, Object> tokens = new HashMap<>();
        tokens.put(LogKeys.KEY_OLD_TOKEN, oldToken);

        // INFO level, because a token change is not an error. It is still skipped when logging is
        // disabled.
        writeLogIfEnabled(context, LogLevel.INFO, action, logMessage, pushType, userId, token, tokens, null);
    }
}
