/*
 * Sends launching failures to AuditLogger under one fixed category. The public report methods
 * differ only in how many fields they supply, and all of them go through writeAuditEvent at ERROR
 * level. The package-level reportRuntimeError uses the same path at INFO level.
 */
package com.cynovio.android.launching;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.audit.AuditLogger;
import com.cynovio.android.logger.LogLevel;

public class LaunchingErrorReporter {
    private static final String CORE_CATEGORY = "cynovio-core";

    /**
     * Only ERROR_UNREGISTERED_PROJECT has its own text; every other code, including 0, maps to the
     * unknown-error message used as the audit event's message.
     */
    private static String describeError(int errorCode) {
        String errorMessage;
        switch (errorCode) {
            case LaunchingResult.ERROR_UNREGISTERED_PROJECT:
                errorMessage = "[Android] Launching Fail - Unregistered or invalid project ID.";
                break;
            default:
                errorMessage = "[Android] Launching Fail - Unknown Error.";
                break;
        }

        return errorMessage;
    }

    public static void reportErrorCode(@NonNull Context context, int errorCode) {
        writeAuditEvent(context, null, null, LogLevel.ERROR, errorCode, null, null);
    }

    public static void reportErrorWithProject(@NonNull Context context, @NonNull String projectId, @NonNull ServiceZone serviceZone, int errorCode) {
        writeAuditEvent(context, projectId, serviceZone, LogLevel.ERROR, errorCode, null, null);
    }

    public static void reportErrorWithBody(@NonNull Context context, @NonNull String projectId, @NonNull ServiceZone serviceZone, int errorCode, @Nullable String errorMessage) {
        writeAuditEvent(context, projectId, serviceZone, LogLevel.ERROR, errorCode, errorMessage, null);
    }

    public static void reportErrorWithDetails(@NonNull Context context, @NonNull String projectId, @NonNull ServiceZone serviceZone, int errorCode, @Nullable String errorMessage, @Nullable Map<String, Object> details) {
        writeAuditEvent(context, projectId, serviceZone, LogLevel.ERROR, errorCode, errorMessage, details);
    }

    /**
     * The four standard keys are written with put, so values a caller placed under those keys are
     * overwritten, and a caller's map is changed in place.
     */
    private static void writeAuditEvent(@NonNull Context context, @Nullable String projectId, @Nullable ServiceZone serviceZone, @NonNull LogLevel logLevel, int errorCode, @Nullable String errorMessage, @Nullable Map<String, Object> details) {
        if (details == null) {
            details = new HashMap<>();
        }

        // Null project ID, zone or message are stored as null values, not left out.
        details.put("tcProjectID", projectId);
        details.put("serviceZone", serviceZone);
        details.put("errorCode", errorCode);
        details.put("errorMessage", errorMessage);

        AuditLogger.getInstance(context)
                .log(CORE_CATEGORY, logLevel, describeError(errorCode), details);
    }

    /**
     * Records the error with the INFO log level.
     */
    static void reportRuntimeError(@NonNull Context context, @NonNull String appKey, @NonNull ServiceZone serviceZone, int errorCode, @Nullable String errorMessage) {
        writeAuditEvent(context, appKey, serviceZone, LogLevel.INFO, errorCode, errorMessage, null);
    }
}
