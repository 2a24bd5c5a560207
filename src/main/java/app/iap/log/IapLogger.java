/*
 * Sends purchase-flow log records to a remote logging service and stamps each one with fixed app
 * and device details. getInstance builds one shared instance under LOCK. Its constructor gets a
 * logger through createLogger and reads the app, device and country values once, then keeps them
 * for the life of the process. log builds a record from the caller's stage, level and message,
 * adds those stored values and any extra fields, and hands it to the logger. If no logger could be
 * obtained, log returns without doing anything.
 */
package app.iap.log;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.CynoVioSdk;
import com.cynovio.android.ServiceZone;
import com.cynovio.android.application.AppUtils;
import com.cynovio.android.logger.LogLevel;
import com.cynovio.android.logger.LogRecord;
import com.cynovio.android.logger.Logger2;
import com.cynovio.android.logger.LoggerConfiguration2;
import com.cynovio.android.logger.LoggerManager;

import java.util.Map;

import com.cynovio.android.device.DeviceIdentifiers;
import app.telephony.TelephonyUtils;
import com.cynovio.android.util.LocaleUtils;

public class IapLogger {
    private static final String LOGGER_APP_KEY = "YOUR_LOGGER_APP_KEY";
    private static final String LOGGER_SECRET = "YOUR_LOGGER_SECRET";

    private static final String SDK_VERSION = "2.1.0";

    private static final String PLATFORM = "Android";
    private static final String OS_VERSION = Build.VERSION.RELEASE;

    private static final Object LOCK = new Object();

    private final String appId;
    private final String appName;
    private final String appVersion;
    private final String deviceId;
    private final String countryCode;
    private final String deviceModel;

    @Nullable
    private Logger2 logger;

    /**
     * Created once and never replaced, so the Context given to the first getInstance call decides
     * every stored value; contexts passed on later calls are ignored.
     */
    private static IapLogger instance;

    @NonNull
    public static IapLogger getInstance(@NonNull Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new IapLogger(context);
            }
        }
        return instance;
    }

    private IapLogger(@NonNull Context context) {
        // Only derived strings are kept in fields; the Context itself is not stored.
        this.logger = createLogger(context);
        this.appId = AppUtils.getPackageName(context);
        this.appName = AppUtils.getAppLabel(context);
        this.appVersion = AppUtils.getVersionName(context);
        this.deviceId = CynoVioSdk.getDeviceId(context);
        String telephonyCountryCode = TelephonyUtils.getSimCountryCode(context);
        // Fall back to the locale country when no country code is available
        this.countryCode = TextUtils.isEmpty(telephonyCountryCode) ? LocaleUtils.getCountryCode() : telephonyCountryCode;
        this.deviceModel = DeviceIdentifiers.getDeviceModel();
    }

    @Nullable
    private static Logger2 createLogger(@NonNull Context context) {
        // The zone is fixed here, so a logger created by this method is always configured for
        // REAL.
        ServiceZone zone = ServiceZone.REAL;
        Logger2 logger;
        try {
            // The manager keeps loggers by app key, so a logger already registered under this key
            // is reused rather than created a second time.
            if (LoggerManager.getInstance().hasLogger(LOGGER_APP_KEY)) {
                logger = LoggerManager.getInstance().getLogger(LOGGER_APP_KEY);
            } else {
                LoggerConfiguration2 loggerConfiguration =
                        new LoggerConfiguration2.LoggerConfigurationBuilder()
                                .setAppKey(LOGGER_APP_KEY)
                                .setServiceZone(zone)
                                .build();

                // The application context is passed instead of the caller's context, so the logger
                // is tied to the application rather than to whichever component first called
                // getInstance.
                logger = LoggerManager.getInstance().createLogger(context.getApplicationContext(), loggerConfiguration);
            }
        } catch (Exception e) {
            // Any failure, including one from the configuration builder, leaves logger null, which
            // turns every later log call into a no-op instead of an exception.
            e.printStackTrace();
            logger = null;
        }

        return logger;
    }

    public void log(@NonNull String stage, @NonNull LogLevel level, @NonNull String message, @Nullable Map<String, Object> data) {
        if (logger == null) {
            return;
        }

        // The stage becomes the record's log type, and the fixed fields go on every record, so
        // callers never pass app or device details themselves.
        LogRecord.LogRecordBuilder log = LogRecord.builder()
                .setLogType(stage)
                .setLevel(level)
                .setBody(message)
                .putUserField("iapSdkVersion", SDK_VERSION)
                .putUserField("appID", appId)
                .putUserField("appName", appName)
                .putUserField("appVersion", appVersion)
                .putUserField("os", PLATFORM)
                .putUserField("osVersion", OS_VERSION)
                .putUserField("deviceID", deviceId)
                .putUserField("countryCode", countryCode)
                .putUserField("deviceModel", deviceModel);

        // Caller fields are added after the fixed set; a null map sends only the fixed fields.
        if (data != null) {
            log.putAllUserFields(data);
        }

        logger.log(log.build());
    }

}
