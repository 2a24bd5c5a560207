/*
 * Process-wide singleton that adds a fixed set of app and device attributes to each audit entry
 * and passes the entry to a CoreLogger. The attributes are read only once, in the constructor,
 * from the Context given to the first getInstance call; contexts from later calls are ignored. The
 * constructor also creates and starts the CoreLogger. If the endpoint URL is rejected, the logger
 * stays null and log calls are dropped.
 */
package com.cynovio.android.audit;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.telephony.TelephonyUtils;
import com.cynovio.android.CynoVioCore;
import com.cynovio.android.application.AppUtils;
import com.cynovio.android.logger.ApiVersion;
import com.cynovio.android.logger.CoreLogger;
import com.cynovio.android.logger.LogData;
import com.cynovio.android.logger.LogLevel;

import com.cynovio.android.device.DeviceIdentifiers;
import com.cynovio.android.util.LocaleUtils;
import com.cynovio.android.util.StringDecoder;

import java.net.MalformedURLException;
import java.util.Map;

public class AuditLogger {

    private static final String TAG = "AuditLogger";

    private static final String endpointUrl = StringDecoder.decode("hts/ailgcahcodtatcm", "tp:/p-onrs.lu.os.o");
    private static final ApiVersion logPolicy = ApiVersion.V2;

    private static final String appKey = "YOUR_APP_KEY";
    private static final String appSecret = "YOUR_APP_SECRET";
    private static final String sdkVersion = "1.12.1";
    private static final String osName = "Android";
    private static final String osVersion = Build.VERSION.RELEASE;

    /**
     * Guards the lazy creation of instance in getInstance.
     */
    private static final Object lock = new Object();
    private static AuditLogger instance;

    /**
     * Null when createLogger hit a MalformedURLException; log checks it before each use.
     */
    @Nullable
    private CoreLogger logger;

    private String appId; // appID
    private String appName; // appName
    private String appVersion; // appVersion
    private String deviceId; // deviceID
    private String setupId; // setupID
    private String launchedId; // launchedID
    private String countryCode; // countryCode
    private String deviceModel; // deviceModel

    private AuditLogger(@NonNull Context context) {
        logger = createLogger(context);

        appId = AppUtils.getPackageName(context);
        appName = AppUtils.getAppLabel(context);
        appVersion = AppUtils.getVersionName(context);

        deviceId = CynoVioCore.getInstance().getDeviceId(context);
        setupId = CynoVioCore.getInstance().getInstallationId(context);
        launchedId = CynoVioCore.getInstance().getInstanceId();
        countryCode = TelephonyUtils.getSimCountryCode(context);
        deviceModel = DeviceIdentifiers.getDeviceModel();

        // TextUtils.isEmpty covers both a null and an empty SIM country, and either one falls back
        // to the locale's country.
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = LocaleUtils.getCountryCode();
        }
    }

    @NonNull
    public static AuditLogger getInstance(@NonNull Context context) {
        synchronized (lock) {
            if (instance == null) {
                // Nothing ever clears instance once it is set, so the read after the lock returns
                // this same object.
                instance = new AuditLogger(context);
            }
        }
        return instance;
    }

    @Nullable
    private static CoreLogger createLogger(@NonNull Context context) {
        CoreLogger logger = null;
        try {
            // Passes the application context rather than the caller's. If the constructor throws,
            // start is skipped and null is returned.
            logger = new CoreLogger(context.getApplicationContext(), endpointUrl, logPolicy, appKey, sdkVersion);
            logger.start();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return logger;
    }

    public void log(@NonNull String category,
                    @NonNull LogLevel level,
                    @NonNull String message,
                    @Nullable Map<String, Object> params) {
        // Drops the entry without notice when no logger could be created.
        if (logger == null) {
            return;
        }

        LogData logData = new LogData();
        logData.setLogType(category);
        logData.setLogLevel(level);
        logData.setBody(message);
        // The fixed attributes are put first and the caller's params after them, so params are
        // applied last.
        logData.put("appID", appId);
        logData.put("appName", appName);
        logData.put("appVersion", appVersion);
        logData.put("os", osName);
        logData.put("osVersion", osVersion);
        logData.put("deviceID", deviceId);
        logData.put("setupID", setupId);
        logData.put("launchedID", launchedId);
        logData.put("countryCode", countryCode);
        logData.put("deviceModel", deviceModel);
        if (params != null) {
            logData.putAll(params);
        }

        logger.log(logData);
    }
}
