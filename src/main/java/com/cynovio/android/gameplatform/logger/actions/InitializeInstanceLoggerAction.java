/*
 * Creates a logger for one project. It first checks that the payload carries projectKey,
 * serviceZone and setting, and it needs the current Activity. It then turns the setting name into
 * a Settings object, resolves the service zone and asks the InstanceLoggerManager singleton to
 * create the logger. The log and user-field actions for a project key fetch their logger from the
 * same manager and answer NOT_INITIALIZE when getLogger returns null, so this request has to come
 * first for that key. The boolean result of createLogger decides whether the reply is a success or
 * PLUGIN_INTERNAL_ERROR.
 */
package com.cynovio.android.gameplatform.logger.actions;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.gameplatform.logger.InstanceLoggerManager;
import com.cynovio.android.gameplatform.logger.InstanceLoggerSettingsSelector;
import com.cynovio.android.gameplatform.logger.engine.CommonPluginResultCode;
import com.cynovio.android.gameplatform.logger.engine.NativeMessage;
import com.cynovio.android.gameplatform.logger.engine.CynoVioUnityRequest;
import com.cynovio.android.gameplatform.logger.engine.UnityAction;
import com.cynovio.android.gameplatform.logger.engine.UnityLog;
import com.cynovio.android.gameplatform.logger.engine.ValidatePayload;
import com.cynovio.android.gameplatform.logger.engine.uri.CynoVioUnityUri;
import com.cynovio.android.logger.settings.Settings;

import org.json.JSONObject;

public class InitializeInstanceLoggerAction extends UnityAction {
    private static final String TAG = InitializeInstanceLoggerAction.class.getSimpleName();
    /**
     * The route contains a {projectKey} segment, but this handler reads the project key from the
     * payload, not from the path.
     */
    private static final CynoVioUnityUri ACTION_URI = CynoVioUnityUri.parse("toast://logger/{projectKey}/initialize");

    private static final String SETTING_KEY = "setting";
    private static final String PROJECT_KEY_KEY = "projectKey";
    private static final String SERVICE_ZONE_KEY = "serviceZone";

    @NonNull
    @Override
    protected NativeMessage action(@NonNull CynoVioUnityRequest unityRequest) {
        JSONObject payload = unityRequest.getPayload();

        UnityLog.d(TAG, "payload: " + payload);

        if (payload == null) {
            return NativeMessage.newBuilder(unityRequest)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        // The three checks are joined with &&, so the first missing key short-circuits the rest.
        // Any failure goes to the else branch, whose message lists all three required names.
        if (ValidatePayload.hasParameters(payload, PROJECT_KEY_KEY) &&
                ValidatePayload.hasParameters(payload, SERVICE_ZONE_KEY) &&
                ValidatePayload.hasParameters(payload, SETTING_KEY)) {
            Activity unityActivity = this.getUnityActivity();
            // createLogger needs the Activity. A null Activity is reported as
            // PLUGIN_INTERNAL_ERROR rather than INVALID_PARAMETER, because the payload itself was
            // valid, and no logger is created.
            if(unityActivity == null) {
                return NativeMessage.newBuilder(unityRequest)
                        .setSuccess(false)
                        .setResultCode(CommonPluginResultCode.PLUGIN_INTERNAL_ERROR.getCode())
                        .setResultMessage("UnityActivity is null")
                        .build();
            }
            String projectKey = payload.optString(PROJECT_KEY_KEY);
            String setting = payload.optString(SETTING_KEY);
            String serviceZone = payload.optString(SERVICE_ZONE_KEY);
            // The setting string is passed to InstanceLoggerSettingsSelector as it is; that class
            // decides how a name maps to a Settings object.
            Settings settings = InstanceLoggerSettingsSelector.getSettings(setting);

            // REAL is supplied as the fallback zone. A serviceZone string that is empty or does
            // not match is resolved through findOrDefault and does not reject the request.
            ServiceZone zone = ServiceZone.findOrDefault(serviceZone, ServiceZone.REAL);
            boolean success = InstanceLoggerManager
                    .getInstance()
                    .createLogger(unityActivity, projectKey, settings, zone);
            // A false result from createLogger becomes PLUGIN_INTERNAL_ERROR with a fixed message;
            // the payload is not echoed back.
            if (success) {
                return NativeMessage.newBuilder(unityRequest).build();
            }
            return NativeMessage.newBuilder(unityRequest)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.PLUGIN_INTERNAL_ERROR.getCode())
                    .setResultMessage("Fail to create instance logger")
                    .build();
        } else {
            return NativeMessage.newBuilder(unityRequest)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage(String.format("InstanceLogger.Initialize must have %s, %s, %s parameters",
                            PROJECT_KEY_KEY, SETTING_KEY, SERVICE_ZONE_KEY))
                    .build();
        }
    }

    @Override
    protected CynoVioUnityUri getUri() {
        return ACTION_URI;
    }

}
