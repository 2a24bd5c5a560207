package com.cynovio.android.indicator;

import androidx.annotation.NonNull;

/**
 * The indicator field names IndicatorCollector registers. The default fields are always collected;
 * an optional field is collected only when the app's policies (or, without optional policies,
 * the default "appDetail" policy) ask for it.
 */
final class IndicatorFields {
    private static final String[] DEFAULT_FIELDS = {
            "toastSDKVersion", "tcProjectID", "deviceModel", "manufacturer", "scrRes", "platform",
            "platformVersion", "appVersion", "appIdentifier", "networkType", "ip", "androidID",
            "adid", "setupID", "initID", "activityID", "userID", "carrier", "carrierCode",
            "deviceCountryCode", "usimCountryCode", "languageCode"
    };

    private static final String[] OPTIONAL_FIELDS = {"appDetail", "macAddr", "bthList"};

    private IndicatorFields() {
    }

    /** A new copy on each call, so callers may change it. */
    @NonNull
    static String[] getDefaultFields() {
        return DEFAULT_FIELDS.clone();
    }

    @NonNull
    static String[] getOptionalFields() {
        return OPTIONAL_FIELDS.clone();
    }
}
