package com.cynovio.android.indicator.data;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.cynovio.android.CynoVioCore;
import com.cynovio.android.CynoVioSdk;
import com.cynovio.android.application.AppUtils;
import com.cynovio.android.gms.AdvertisingIdProvider;

import com.cynovio.android.device.DeviceIdentifiers;
import com.cynovio.android.network.NetworkUtils;
import app.telephony.TelephonyUtils;
import com.cynovio.android.util.LocaleUtils;

/**
 * Data providers for each indicator field.
 */
public class IndicatorDataProviders {
    /**
     * An SDK version. (<code>toastSDKVersion</code>)
     */
    public static final IndicatorDataProvider SDK_VERSION = new IndicatorDataProvider() {
        // Each provider here is one shared instance. A thrown exception or a null return ends up
        // as "unknown" in the sent payload, except for userID.
        @Override
        public Object getValue(@NonNull Context context) {
            return CynoVioSdk.getVersion();
        }
    };

    /**
     * An application's initializes project identifier. (<code>tcProjectID</code>)
     */
    public static final IndicatorDataProvider PROJECT_ID = new IndicatorDataProvider() {
        @Override
        public Object getValue(@NonNull Context context) {
            return CynoVioCore.getInstance().getProjectId();
        }
    };

    /**
     * A device model name. (<code>deviceModel</code>)
     */
    public static final IndicatorDataProvider DEVICE_MODEL = new IndicatorDataProvider() {
        @Override
        public Object getValue(@NonNull Context context) {
            return DeviceIdentifiers.getDeviceModel();
        }
    };

    /**
     * A device manufacturer name. (<code>manufacturer</code>)
     */
    public static final IndicatorDataProvider MANUFACTURER = new IndicatorDataProvider() {
        @Override
        public Object getValue(@NonNull Context context) {
            return DeviceIdentifiers.getManufacturer();
        }
    };

    /**
     * A device screen resolution. (<code>scrRes</code>)
     */
    public static final IndicatorDataProvider SCREEN_RESOLUTION = new IndicatorDataProvider() {
        @Override
        public Object getValue(@NonNull Context context) {
            // Null metrics give null. Otherwise the value is width by height in pixels, for
            // example "1080x2340".
            DisplayMetrics metrics = DeviceIdentifiers.getScreenMetrics(context);
            if (metrics == null) {
                return null;
            }
            return metrics.widthPixels + "x" + metrics.heightPixels;
        }
    };

    /**
     * A platform information. (<code>platform</code>)
     */
    public static final IndicatorDataProvider PLATFORM = new IndicatorDataProvider() {
        @Override
        public Object getValue(@NonNull Context context) {
            return DeviceIdentifiers.getPlatform();
        }
    };

    /**
     * A platform version. (<code>platformVersion</code>)
     */
    public static final IndicatorDataProvider PLATFORM_VERSION = new IndicatorDataProvider() {
        @Override
        public Object getValue(@NonNull Context context) {
            return DeviceIdentifiers.getPlatformVersion();
        }
    };

    /**
     * An application version. (<code>appVersion</code>)
     */
    public static final IndicatorDataProvider APP_VERSION = new IndicatorDataProvider() {
        @Override
        public Object getValue(@NonNull Context context) {
            return AppUtils.getVersionName(context);
        }
    };

    /**
     * An application package identifier. (<code>appIdentifier</code>)
     */
    public static final IndicatorDataProvider APP_IDENTIFIER = new IndicatorDataProvider() {
        @Override
        public Object getValue(@NonNull Context context) {
            return AppUtils.getPackageName(context);
        }
    };

    /**
     * A network type information. (<code>networkType</code>)
     */
    public static final IndicatorDataProvider NETWORK_TYPE = new IndicatorDataProvider() {
        @Override
        public Object getValue(@NonNull Context context) {
            // Only codes 0 and 1 are mapped. Any other code gives null, which is sent as
            // "unknown".
            int networkType = NetworkUtils.getNetworkType(context);
            switch (networkType) {
                case 0:
                    return "Cellular";
                case 1:
                    return "Wi-Fi";
                default:
                    return null;
            }
        }
    };

    /**
     * An IP address information. (<code>ip</code>)
     */
    public static final IndicatorDataProvider IP_ADDRESS = new IndicatorDataProvider() {
        @Override
        public Object getValue(@NonNull Context context) throws Exception {
            // May throw. The field builder catches the exception, and ip is then sent as
            // "unknown".
            return NetworkUtils.getIpAddress();
        }
    };

    /**
     * An Android ID information. (<code>androidID</code>)
     */
    public static final IndicatorDataProvider ANDROID_ID = new IndicatorDataProvider() {
        @Override
        public Object getValue(@NonNull Context context) {
            return DeviceIdentifiers.getAndroidId(context);
        }
    };

    /**
     * An advertising identifier information. (<code>adid</code>)
     */
    public static final IndicatorDataProvider AD_ID = new IndicatorDataProvider() {
        @Override
        public Object getValue(@NonNull Context context) {
            // getInstance may return null, in which case adid is null.
            AdvertisingIdProvider provider =
                    AdvertisingIdProvider.getInstance(context);
            return provider == null ? null : provider.getAdId();
        }
    };

    /**
     * An installation identifier information. (<code>setupID</code>)
     */
    public static final IndicatorDataProvider SETUP_ID = new IndicatorDataProvider() {
        @Override
        public Object getValue(@NonNull Context context) {
            return CynoVioCore.getInstance().getInstallationId(context);
        }
    };

    /**
     * An initialization identifier information. (<code>initID</code>)
     */
    public static final IndicatorDataProvider INIT_ID = new IndicatorDataProvider() {
        @Override
        public Object getValue(@NonNull Context context) {
            return CynoVioCore.getInstance().getInstanceId();
        }
    };

    /**
     * An activity identifier. (<code>activityID</code>)
     */
    public static final IndicatorDataProvider ACTIVITY_ID = new IndicatorDataProvider() {
        @Override
        public Object getValue(@NonNull Context context) {
            return CynoVioCore.getInstance().getSessionId();
        }
    };

    /**
     * A user ID. (<code>userID</code>)
     */
    public static final IndicatorDataProvider USER_ID = new IndicatorDataProvider() {
        @Override
        public Object getValue(@NonNull Context context) {
            // A null here stays null in the payload. userID is the only field that is not replaced
            // by "unknown".
            return CynoVioCore.getInstance().getUserId();
        }
    };

    /**
     * A carrier. (<code>carrier</code>)
     */
    public static final IndicatorDataProvider CARRIER = new IndicatorDataProvider() {
        @Override
        public Object getValue(@NonNull Context context) {
            return TelephonyUtils.getNetworkOperatorName(context);
        }
    };

    /**
     * A carrier code. (<code>carrierCode</code>)
     */
    public static final IndicatorDataProvider CARRIER_CODE = new IndicatorDataProvider() {
        @Override
        public Object getValue(@NonNull Context context) {
            return TelephonyUtils.getNetworkOperatorCode(context);
        }
    };

    /**
     * A device country code. (<code>deviceCountryCode</code>)
     */
    public static final IndicatorDataProvider DEVICE_COUNTRY_CODE = new IndicatorDataProvider() {
        @Override
        public Object getValue(@NonNull Context context) {
            String countryCode = LocaleUtils.getCountryCode();
            // Country codes are sent upper case, so "kr" becomes "KR". Null stays null.
            return countryCode == null ? null : countryCode.toUpperCase();
        }
    };

    /**
     * An USIM card's country ISO code. (<code>usimCountryCode</code>)
     */
    public static final IndicatorDataProvider USIM_COUNTRY_CODE = new IndicatorDataProvider() {
        @Override
        public Object getValue(@NonNull Context context) {
            String simCountryCode = TelephonyUtils.getSimCountryCode(context);
            // Uses the same upper-case form as deviceCountryCode, so the two codes can be compared
            // directly.
            return simCountryCode == null ? null : simCountryCode.toUpperCase();
        }
    };

    /**
     * A device language code. (<code>languageCode</code>)
     */
    public static final IndicatorDataProvider LANGUAGE_CODE = new IndicatorDataProvider() {
        @Override
        public Object getValue(@NonNull Context context) {
            String languageCode = LocaleUtils.getLanguageCode();
            // Language codes are sent lower case, so "EN" becomes "en". Null stays null.
            return languageCode == null ? null : languageCode.toLowerCase();
        }
    };

    /**
     * An application details. (<code>appDetail</code>)
     */
    public static final IndicatorDataProvider APP_DETAILS = new AppDetailsProvider();

    /**
     * A MAC address information. (<code>macAddr</code>)
     */
    public static final IndicatorDataProvider MAC_ADDRESS = new MacAddressProvider();

    /**
     * A Bluetooth linked devices information. (<code>bthList</code>)
     */
    public static final IndicatorDataProvider BLUETOOTH_LIST = new BluetoothIndicatorData();
}
