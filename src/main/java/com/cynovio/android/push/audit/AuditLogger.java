/*
 * Every public method here funnels into record, which builds a fresh map for each call and hands
 * it to the SDK-wide logger. The variants differ in three ways: fixing the level at ERROR or INFO,
 * wrapping HTTP request and response fields, or gating on the SDK debug flag. For example,
 * recordError calls recordHttpIfEnabled, which calls recordIfEnabled, which calls record. Only
 * record and recordIfEnabled let the caller pick the level.
 */
package com.cynovio.android.push.audit;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.CynoVioSdk;
import com.cynovio.android.logger.LogLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers that add push-specific fields to an audit entry and pass it to the SDK-wide audit
 * logger under the "cynovio-push" source.
 */
public final class AuditLogger {
    /**
     * Passed as the source of every entry so push records can be told apart from other SDK
     * sources.
     */
    private static final String SOURCE_NAME = "cynovio-push";

    private AuditLogger() {
    }

    /**
     * Fills the map in a fixed order: pushType, token, params, throwable, action, userId, then
     * params again. A later write to the same key replaces an earlier one.
     */
    public static void record(@NonNull Context context, @NonNull LogLevel logLevel, @NonNull String action,
                              @NonNull String message, @Nullable String pushType, @Nullable String userId,
                              @Nullable String token, @Nullable Map<String, Object> params, @Nullable Throwable throwable) {
        Map<String, Object> customParam = new HashMap<>();

        // TextUtils.isEmpty skips both null and an empty pushType, while the token check below
        // skips only null, so an empty token is still stored.
        if (!TextUtils.isEmpty(pushType)) customParam.put(AuditKeys.pushTypeKey, pushType);
        if (token != null) customParam.put(AuditKeys.tokenKey, token);
        if (params != null) customParam.putAll(params);

        if (throwable != null) {
            String throwableStr = Log.getStackTraceString(throwable);
            // When the stack trace string comes back empty, toString() still records the
            // exception's class name and message.
            if (TextUtils.isEmpty(throwableStr)) {
                throwableStr = throwable.toString();
            }
            customParam.put(AuditKeys.throwableKey, throwableStr);
        }

        customParam.put(AuditKeys.actionKey, action);
        if (userId != null) {
            customParam.put(AuditKeys.userIdKey, userId);
        }
        // Because params are applied last, a caller entry under any key, including action or
        // userId, replaces the value set above.
        if (params != null) customParam.putAll(params);

        // The shared logger is looked up from the context on every call rather than being held in
        // a field.
        com.cynovio.android.audit.AuditLogger logger = com.cynovio.android.audit.AuditLogger.getInstance(context);
        logger.log(SOURCE_NAME, logLevel, message, customParam);
    }

    public static void recordDefault(@NonNull Context context, @NonNull String action, @NonNull String message,
                                     @Nullable String pushType, @Nullable String userId, @Nullable String token,
                                     @Nullable Map<String, Object> params, @Nullable Throwable throwable) {
        // Same as record with the level fixed at ERROR.
        record(context, LogLevel.ERROR, action, message, pushType, userId, token, params, throwable);
    }

    public static void recordSimple(@NonNull Context context, @NonNull String action, @NonNull String message,
                                    @Nullable Map<String, Object> customParam, @Nullable Throwable e) {
        // Leaves pushType, userId and token null, so the entry carries only action, message, the
        // caller map and any throwable.
        recordDefault(context, action, message, null, null, null, customParam, e);
    }

    public static void recordHttp(@NonNull Context context, @NonNull String action, @NonNull String message,
                                  @Nullable String pushType, @Nullable String userId, @Nullable String token,
                                  @NonNull String requestUrl, @NonNull String requestBody,
                                  @Nullable String responseBody, @Nullable Throwable throwable) {
        // Request URL and body are always stored, and the response body only when non-null. The
        // entry is logged at ERROR without a debug check.
        Map<String, Object> customParam = new HashMap<>();
        customParam.put(AuditKeys.requestUrlKey, requestUrl);
        customParam.put(AuditKeys.requestBodyKey, requestBody);

        if (responseBody != null) {
            customParam.put(AuditKeys.responseBodyKey, responseBody);
        }

        record(context, LogLevel.ERROR, action, message, pushType, userId, token, customParam, throwable);
    }

    public static void recordIfEnabled(@NonNull Context context, @NonNull LogLevel logLevel, @NonNull String action,
                                       @NonNull String message, @Nullable String pushType, @Nullable String userId,
                                       @Nullable String token, @Nullable Map<String, Object> params,
                                       @Nullable Throwable throwable) {
        // Returns before building anything when debug is off, so none of the IfEnabled variants
        // produce entries in that case.
        if (!CynoVioSdk.isDebugEnabled()) return;
        record(context, logLevel, action, message, pushType, userId, token, params, throwable);
    }

    public static void recordIfEnabledDefault(@NonNull Context context, @NonNull String action,
                                              @NonNull String message, @Nullable String pushType, @Nullable String userId,
                                              @Nullable String token, @Nullable Map<String, Object> params,
                                              @Nullable Throwable throwable) {
        recordIfEnabled(context, LogLevel.ERROR, action, message, pushType, userId, token, params, throwable);
    }

    public static void recordIfEnabledSimple(@NonNull Context context, @NonNull String action, @NonNull String message,
                                             @Nullable Map<String, Object> customParam, @Nullable Throwable e) {
        recordIfEnabledDefault(context, action, message, null, null, null, customParam, e);
    }

    public static void recordHttpIfEnabled(@NonNull Context context, @NonNull String action,
                                           @NonNull String message, @Nullable String pushType, @Nullable String userId,
                                           @Nullable String token, @NonNull String requestUrl, @NonNull String requestBody,
                                           @Nullable String responseBody, @Nullable Throwable throwable) {
        // Builds the same HTTP fields as recordHttp, but goes through the debug check before
        // logging.
        Map<String, Object> customParam = new HashMap<>();
        customParam.put(AuditKeys.requestUrlKey, requestUrl);
        customParam.put(AuditKeys.requestBodyKey, requestBody);

        if (responseBody != null) {
            customParam.put(AuditKeys.responseBodyKey, responseBody);
        }

        recordIfEnabled(context, LogLevel.ERROR, action, message, pushType, userId, token, customParam, throwable);
    }

    public static void recordError(@NonNull Context context, @NonNull String action, @NonNull String message,
                                   @NonNull String requestUrl, @NonNull String requestBody,
                                   @Nullable String responseBody, @Nullable Throwable throwable) {
        // Routed through recordHttpIfEnabled with no push type, user or token, so nothing is
        // recorded while debug is off.
        recordHttpIfEnabled(context, action, message, null, null, null, requestUrl, requestBody, responseBody, throwable);
    }

    public static void recordTokenChange(@NonNull Context context, @NonNull String action, @NonNull String message,
                                         @NonNull String pushType, @Nullable String userId, @Nullable String token,
                                         @NonNull String oldToken) {
        Map<String, Object> customParam = new HashMap<>();
        // The previous token goes under oldToken, while the new token travels in the token
        // argument. The entry is logged at INFO, with no throwable, and only when debug is on.
        customParam.put(AuditKeys.oldTokenKey, oldToken);
        recordIfEnabled(context, LogLevel.INFO, action, message, pushType, userId, token, customParam, null);
    }
}
