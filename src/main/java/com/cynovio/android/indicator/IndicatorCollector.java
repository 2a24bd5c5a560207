package com.cynovio.android.indicator;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.cynovio.android.Logger2;
import com.cynovio.android.ServiceZone;
import com.cynovio.android.indicator.data.IndicatorDataProviders;
import com.cynovio.android.launching.LaunchingInfo2;
import com.cynovio.android.logger.CoreLogger;
import com.cynovio.android.logger.LogData;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.cynovio.android.util.Preconditions;

/**
 * Gathers device and app indicator fields and sends them as one log entry through a logger created
 * on first use.
 */
public class IndicatorCollector {
    private static final String TAG = "IndicatorCollector";

    @NonNull
    private final Context context;
    @NonNull
    private final IndicatorConfig config;
    @Nullable
    private IndicatorFieldBuilder<String> fields;
    @Nullable
    private CoreLogger logger;

    public IndicatorCollector(@NonNull Context context, @NonNull ServiceZone zone) {
        this(context, IndicatorConfig.forEnvironment(zone));
    }

    public IndicatorCollector(@NonNull Context context, @NonNull IndicatorConfig config) {
        this.context = context;
        this.config = config;
    }

    @NonNull
    @VisibleForTesting
    synchronized IndicatorFieldBuilder<String> getFields() {
        if (fields == null) {
            fields = new IndicatorFieldBuilder<String>(context)
                    .register("toastSDKVersion", IndicatorDataProviders.SDK_VERSION)
                    .register("tcProjectID", IndicatorDataProviders.PROJECT_ID)
                    .register("deviceModel", IndicatorDataProviders.DEVICE_MODEL)
                    .register("manufacturer", IndicatorDataProviders.MANUFACTURER)
                    .register("scrRes", IndicatorDataProviders.SCREEN_RESOLUTION)
                    .register("platform", IndicatorDataProviders.PLATFORM)
                    .register("platformVersion", IndicatorDataProviders.PLATFORM_VERSION)
                    .register("appVersion", IndicatorDataProviders.APP_VERSION)
                    .register("appIdentifier", IndicatorDataProviders.APP_IDENTIFIER)
                    .register("networkType", IndicatorDataProviders.NETWORK_TYPE)
                    .register("ip", IndicatorDataProviders.IP_ADDRESS)
                    .register("androidID", IndicatorDataProviders.ANDROID_ID)
                    .register("adid", IndicatorDataProviders.AD_ID)
                    .register("setupID", IndicatorDataProviders.SETUP_ID)
                    .register("initID", IndicatorDataProviders.INIT_ID)
                    .register("activityID", IndicatorDataProviders.ACTIVITY_ID)
                    .register("userID", IndicatorDataProviders.USER_ID)
                    .register("carrier", IndicatorDataProviders.CARRIER)
                    .register("carrierCode", IndicatorDataProviders.CARRIER_CODE)
                    .register("deviceCountryCode", IndicatorDataProviders.DEVICE_COUNTRY_CODE)
                    .register("usimCountryCode", IndicatorDataProviders.USIM_COUNTRY_CODE)
                    .register("languageCode", IndicatorDataProviders.LANGUAGE_CODE)
                    .register("appDetail", IndicatorDataProviders.APP_DETAILS)
                    .register("macAddr", IndicatorDataProviders.MAC_ADDRESS)
                    .register("bthList", IndicatorDataProviders.BLUETOOTH_LIST);
        }
        return fields;
    }

    /**
     * Collects and sends indicator only if the indicator collection is enabled.
     *
     * @param launchingInfo  launching information.
     * @param indicatorTypes an optional indicator policies which app specifies at runtime.
     * @throws MalformedURLException if endpoint URL is not valid.
     */
    @WorkerThread
    public void collectIfEnabled(@NonNull LaunchingInfo2 launchingInfo,
                                 @NonNull List<String> indicatorTypes) throws MalformedURLException {
        // When the feature is disabled, nothing is collected and nothing is sent.
        if (!launchingInfo.isFeatureEnabled()) {
            Logger2.debug(TAG, "Indicator collection is disabled.");
            return;
        }

        // Add default + optional policies.
        Logger2.debug(TAG, "Optional policies: " + indicatorTypes);
        List<String> allPolicies = new ArrayList<>(Arrays.asList(IndicatorFields.getDefaultFields()));
        String[] optionalPolicies = IndicatorFields.getOptionalFields();
        // Matching is case-insensitive, but the spelling from getOptionalFields is the one added,
        // so later exact-key removal and lookup still work. Names not in the optional list are
        // dropped. A name repeated in indicatorTypes is added once per repeat.
        for (String candidate : indicatorTypes) {
            for (String p : optionalPolicies) {
                if (p.equalsIgnoreCase(candidate)) {
                    allPolicies.add(p);
                    break;
                }
            }
        }

        // Remove excluded fields from launching information.
        List<String> excludedFields = launchingInfo.getFeatureExcludedFields();
        if (excludedFields != null) {
            // removeAll removes every occurrence, duplicates included, so an excluded field is
            // never collected.
            allPolicies.removeAll(excludedFields);
        }

        // The type check comes after the field list is built but before any provider runs. If the
        // config's type is excluded, nothing is sent.
        String logType = config.getType();
        List<String> excludedTypes = launchingInfo.getFeatureExcludedTypes();
        // Check if the feature type is excluded or not.
        if (excludedTypes != null && excludedTypes.contains(logType)) {
            Logger2.debug(TAG, logType + " type has been excluded.");
            return;
        }

        Logger2.debug(TAG, "Collection fields: " + allPolicies);
        send(logType, allPolicies);
    }

    void requireWorkerThread(@NonNull String method) {
        Preconditions.checkWorkerThread(method);
    }

    @VisibleForTesting
    @WorkerThread
    void send(@NonNull String logType, @NonNull List<String> indicatorTypes) throws MalformedURLException {
        // Guards against running the providers on the wrong thread. The string is only the message
        // the check reports.
        String method = IndicatorCollector.class.getCanonicalName() + "#collect() method should be called from the worker thread";
        requireWorkerThread(method);

        Map<String, Object> init = getFields().collect(indicatorTypes);
        // Fill unknown value if any requested field is absent.
        for (String type : indicatorTypes) {
            Object value = init.get(type);
            if (value == null) {
                if (!"userID".equals(type)) {
                    // leave it null if userId field is null.
                    init.put(type, "unknown");
                }
            }
        }

        // The log type and the body are both the config type, for example "FEATURE".
        LogData data = new LogData(init);
        data.setLogType(logType);
        data.setBody(logType);
        getLogger().log(data);
    }

    @NonNull
    @VisibleForTesting
    synchronized CoreLogger getLogger() throws MalformedURLException {
        if (logger == null) {
            logger = new CoreLogger(context,
                    config.getEndpoint(),
                    config.getLogType(),
                    config.getKey(),
                    config.getVersion());
            logger.start();
        }
        return logger;
    }
}
