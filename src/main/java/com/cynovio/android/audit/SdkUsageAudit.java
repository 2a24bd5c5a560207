/*
 * Sends an audit entry the first time an SDK function name is used after the app version changes.
 * isFirstCallInVersion compares the current version code and name with those saved in
 * VersionPreferences, saves the current ones, and caches the result in checkedFunctions for the
 * rest of the process. logOnce then sends the entry and marks the name as checked, so later calls
 * in the same process send nothing. Every method synchronizes on the class.
 */
package com.cynovio.android.audit;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.application.AppUtils;
import com.cynovio.android.logger.LogLevel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class SdkUsageAudit {

    /**
     * SOURCE retention keeps the annotation out of compiled code; its constants are plain strings.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProductCode {
        String NBI = "nbi";
        String LOG_AND_CRASH = "l&c";
        String CRASH_REPORTER_NDK = "crash-reporter-ndk";
        String IAP_GOOGLE = "iap-google";
        String IAP_ONESTORE = "iap-onestore";
        String IAP_ONESTORE_V16 = "iap-onestore-v16";
        String IAP_ONESTORE_V19 = "iap-onestore-v19";
        String IAP_ONESTORE_V21 = "iap-onestore-v21";
        String IAP_GALAXY = "iap-galaxy";
        String IAP_AMAZON = "iap-amazon";
        String IAP_HUAWEI = "iap-huawei";
        String IAP_MYCARD = "iap-mycard";
        String PUSH_FCM = "push-fcm";
        String PUSH_ADM = "push-adm";
        String OCR_CREDIT_CARD = "ocr-credit-card";
        String OCR_ID_CARD = "ocr-id-card";
    }

    private static final String AUDIT_CATEGORY = "sdk-audit";
    private static final String AUDIT_DESCRIPTION = "NHN Cloud SDK usage log.";

    /**
     * Per-process cache: true means an entry is still due for that function, and false means it
     * was already sent or was not needed.
     */
    private static final Map<String, Boolean> checkedFunctions = new HashMap<>();

    public static synchronized void logFunction(@NonNull Context context, @NonNull String function) {
        logOnce(context, function, null);
    }

    public static synchronized void logOnce(@NonNull Context context,
                                            @NonNull String function,
                                            @Nullable Map<String, Object> params) {
        if (isFirstCallInVersion(context, function)) {
            Map<String, Object> logParams = new HashMap<>();
            logParams.put("sdkFunction", function);
            if (params != null) {
                logParams.putAll(params);
            }
            sendAudit(context, logParams);
            // Setting the value to false stops later calls in this process from sending again.
            markChecked(function, false);
        }
    }

    private static synchronized void sendAudit(@NonNull Context context, @NonNull Map<String, Object> params) {
        AuditLogger.getInstance(context).log(AUDIT_CATEGORY, LogLevel.INFO, AUDIT_DESCRIPTION, params);
    }

    private static synchronized void markChecked(@NonNull String function, boolean isFirst) {
        checkedFunctions.put(function, isFirst);
    }

    private static synchronized boolean isFirstCallInVersion(@NonNull Context context, @NonNull String function) {
        boolean needAudit = false;
        if (!checkedFunctions.containsKey(function)) {
            int currentVersionCode = AppUtils.getVersionCode(context);
            String currentVersionName = AppUtils.getVersionName(context);
            if (currentVersionName == null) {
                currentVersionName = "unknown";
            }

            VersionPreferences prefs = new VersionPreferences(context);
            // On first use nothing is saved yet, so the saved code reads as 0. A current code of 5
            // then differs, and versionChanged is true. The names are compared without regard to
            // case.
            boolean versionChanged = currentVersionCode != prefs.getSavedVersionCode(function) ||
                        !currentVersionName.equalsIgnoreCase(prefs.getSavedVersionName(function));
            // The current version is saved before any entry is sent, so a later process sees no
            // change even if this one never logs.
            prefs.saveVersionCode(function, currentVersionCode);
            prefs.saveVersionName(function, currentVersionName);
            checkedFunctions.put(function, versionChanged);
        }
        Boolean isFirst = checkedFunctions.get(function);
        // needAudit serves only as the false fallback when the map has no value.
        return isFirst != null ? isFirst : needAudit;
    }
}
