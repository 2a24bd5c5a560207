package com.cynovio.android.indicator;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.ApiVersion;

import com.cynovio.android.util.StringDecoder;

/**
 * Holds the endpoint, app key and type used by the indicator logger. The version string and the
 * API version are the same for every config.
 */
public class IndicatorConfig {
    private static final String INDICATOR_TYPE = "INDICATOR";
    private static final String INDICATOR_KEY = "YOUR_INDICATOR_APP_KEY";

    private static final String FEATURE_TYPE = "FEATURE";
    private static final String FEATURE_KEY = "YOUR_FEATURE_APP_KEY";
    private static final String VERSION = "v3.20180528";

    /**
     * Decoded once, when the class is loaded.
     */
    private static final String DEFAULT_ENDPOINT =
            StringDecoder.decode("hts/ailgcahcodtatcm", "tp:/p-onrs.lu.os.o");
    private static final String TEST_ENDPOINT =
            StringDecoder.decode("hts/ailgcahcodtatcm", "tp:/p-onrs.lu.os.o");

    @NonNull
    private final String endpoint;
    @NonNull
    private final String key;
    @NonNull
    private final String type;

    public IndicatorConfig(@NonNull String endpoint, @NonNull String key, @NonNull String type) {
        this.endpoint = endpoint;
        this.key = key;
        this.type = type;
    }

    /**
     * ALPHA pairs the test endpoint with the INDICATOR key and type. Any other zone, and also
     * null, gets the default endpoint with the FEATURE key and type.
     */
    static IndicatorConfig forEnvironment(@NonNull ServiceZone zone) {
        if (ServiceZone.ALPHA.equals(zone)) {
            return new IndicatorConfig(TEST_ENDPOINT, INDICATOR_KEY, INDICATOR_TYPE);
        } else {
            return new IndicatorConfig(DEFAULT_ENDPOINT, FEATURE_KEY, FEATURE_TYPE);
        }
    }

    @NonNull
    ApiVersion getLogType() {
        return ApiVersion.V3;
    }

    @NonNull
    public String getType() {
        return type;
    }

    @NonNull
    String getKey() {
        return key;
    }

    @NonNull
    String getVersion() {
        return VERSION;
    }

    @NonNull
    String getEndpoint() {
        return endpoint;
    }
}
