package app.iap.log;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.d_2;
import com.cynovio.android.application.b_2;
import com.cynovio.android.logger.c_2;
import com.cynovio.android.logger.e_2;
import com.cynovio.android.logger.f_2;
import com.cynovio.android.logger.g_2;

import java.util.Map;

import com.cynovio.android.device.DeviceIdentifiers;
import app.telephony.TelephonyUtils;
import com.cynovio.android.util.LocaleUtils;

/**
 * Sends IAP log entries tagged with fixed app and device fields. There is one instance per
 * process.
 */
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
    private e_2 logger;

    private static IapLogger instance;

    @NonNull
    public static IapLogger getInstance(@NonNull Context context) {
        // Creation is guarded by LOCK so only one instance is built. The context passed on later
        // calls is ignored.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new IapLogger(context);
            }
        }
        return instance;
    }

    /**
     * App and device fields are read once here. Changes after startup, such as the country, are
     * not reflected in later entries.
     */
    private IapLogger(@NonNull Context context) {
        this.logger = createLogger(context);
        this.appId = b_2.c(context);
        this.appName = b_2.a(context);
        this.appVersion = b_2.e(context);
        this.deviceId = d_2.b(context);
        String telephonyCountryCode = TelephonyUtils.getCountryCode(context);
        // Fall back to the locale country when no country code is available
        this.countryCode = TextUtils.isEmpty(telephonyCountryCode) ? LocaleUtils.getCountry() : telephonyCountryCode;
        this.deviceModel = DeviceIdentifiers.getModel();
    }

    @Nullable
    private static e_2 createLogger(@NonNull Context context) {
        com.cynovio.android.e_2 zone = com.cynovio.android.e_2.d;
        e_2 logger;
        try {
            if (g_2.a().c(LOGGER_APP_KEY)) {
                logger = g_2.a().b(LOGGER_APP_KEY);
            } else {
                f_2 loggerConfiguration =
                        new f_2.a_2()
                                .b(LOGGER_APP_KEY)
                                .d(zone)
                                .a();

                // The application context is used so that the logger does not keep a reference to
                // a shorter-lived context.
                logger = g_2.a().d(context.getApplicationContext(), loggerConfiguration);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger = null;
        }

        return logger;
    }

    /**
     * Does nothing when logger creation failed. Caller data is added after the fixed fields.
     */
    public void log(@NonNull String stage, @NonNull c_2 level, @NonNull String message, @Nullable Map<String, Object> data) {
        if (logger == null) {
            return;
        }

        com.cynovio.android.logger.b_2.a_2 log = com.cynovio.android.logger.b_2.j()
                .d(stage)
                .b(level)
                .c(message)
                .f("iapSdkVersion", SDK_VERSION)
                .f("appID", appId)
                .f("appName", appName)
                .f("appVersion", appVersion)
                .f("os", PLATFORM)
                .f("osVersion", OS_VERSION)
                .f("deviceID", deviceId)
                .f("countryCode", countryCode)
                .f("deviceModel", deviceModel);

        if (data != null) {
            log.g(data);
        }

        logger.l(log.a());
    }

}
