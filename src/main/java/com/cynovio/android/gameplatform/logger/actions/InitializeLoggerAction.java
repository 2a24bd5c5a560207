/*
 * Initializes the static CynoVioLogger from three payload values: projectKey, serviceZone and
 * enableCrashReporter. Only the project key is required. The zone string goes through
 * findOrDefault with REAL as the fallback, and a missing flag reads as false.
 */
package com.cynovio.android.gameplatform.logger.actions;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.gameplatform.logger.engine.CommonPluginResultCode;
import com.cynovio.android.gameplatform.logger.engine.NativeMessage;
import com.cynovio.android.gameplatform.logger.engine.CynoVioUnityRequest;
import com.cynovio.android.gameplatform.logger.engine.UnityAction;
import com.cynovio.android.gameplatform.logger.engine.UnityLog;
import com.cynovio.android.gameplatform.logger.engine.uri.CynoVioUnityUri;
import com.cynovio.android.logger.CynoVioLogger;
import com.cynovio.android.logger.CynoVioLoggerConfiguration;

import org.json.JSONObject;

/**
 * Initializes the shared CynoVioLogger from the payload's project key, service zone and crash
 * reporter flag.
 */
public class InitializeLoggerAction extends UnityAction {
    private static final String TAG = "CynoVioUnityLogger.InitializeAction";
    private static final CynoVioUnityUri ACTION_URI = CynoVioUnityUri.parse("toast://logger/initialize");

    /**
     * Builds the configuration in one step. The project key becomes the app key, and the crash
     * reporter flag is applied through setLoggingEnabled.
     */
    private void initialize(@NonNull String projectKey, @NonNull ServiceZone serviceZone, boolean enableCrashReporter) {
        CynoVioLogger.initialize(
                CynoVioLoggerConfiguration.builder()
                        .setAppKey(projectKey)
                        .setServiceZone(serviceZone)
                        .setLoggingEnabled(enableCrashReporter)
                        .build()
        );
    }

    @NonNull
    @Override
    protected NativeMessage action(@NonNull CynoVioUnityRequest unityRequest) {
        JSONObject payload = unityRequest.getPayload();

        UnityLog.d(TAG, "payload: " + payload);

        if (payload == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        // optString returns "" when projectKey is absent, and the empty check below turns that
        // into INVALID_PARAMETER.
        String appKey = payload.optString("projectKey");
        String serviceZone = payload.optString("serviceZone");
        // optBoolean yields false for a missing or non-boolean value. A payload without the flag
        // therefore initializes with logging disabled.
        boolean enableCrashReporter = payload.optBoolean("enableCrashReporter");

        // Only the project key is validated. Both the zone and the flag have usable defaults, so
        // neither can fail the request.
        if (TextUtils.isEmpty(appKey)) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Project key does not exist.")
                    .build();
        }

        // Example: the payload {"projectKey":"abc"} reaches initialize with app key "abc",
        // serviceZone "" resolved against the REAL fallback, and the flag set to false.
        initialize(appKey, ServiceZone.findOrDefault(serviceZone, ServiceZone.REAL), enableCrashReporter);
        return NativeMessage.newBuilder(this).build();
    }

    @Override
    protected CynoVioUnityUri getUri() {
        return ACTION_URI;
    }

}
