/*
 * Sets one user field on the logger for the project named in the {projectKey} path segment. The
 * payload must contain both key and value. The logger is then fetched from the
 * InstanceLoggerManager singleton, and if none is found the request fails with NOT_INITIALIZE, so
 * the initialize action for that key must run first.
 */
package com.cynovio.android.gameplatform.logger.actions;

import androidx.annotation.NonNull;

import com.cynovio.android.gameplatform.logger.InstanceLoggerManager;
import com.cynovio.android.gameplatform.logger.LoggerPluginResultCode;
import com.cynovio.android.gameplatform.logger.engine.CommonPluginResultCode;
import com.cynovio.android.gameplatform.logger.engine.NativeMessage;
import com.cynovio.android.gameplatform.logger.engine.CynoVioUnityRequest;
import com.cynovio.android.gameplatform.logger.engine.UnityAction;
import com.cynovio.android.gameplatform.logger.engine.UnityLog;
import com.cynovio.android.gameplatform.logger.engine.ValidatePayload;
import com.cynovio.android.gameplatform.logger.engine.uri.CynoVioUnityUri;
import com.cynovio.android.logger.Logger2;

import org.json.JSONObject;

public class SetUserFieldInstanceLoggerAction extends UnityAction {
    private static final String TAG = SetUserFieldInstanceLoggerAction.class.getSimpleName();
    private static final CynoVioUnityUri ACTION_URI = CynoVioUnityUri.parse("toast://logger/{projectKey}/setUserField");
    private static final String KEY_KEY = "key";
    private static final String VALUE_KEY = "value";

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

        // Both keys must be present. Their contents are not checked for emptiness here, so
        // whatever hasParameters accepts is written to the logger.
        if (!ValidatePayload.hasParameters(payload, KEY_KEY, VALUE_KEY)) {
            return NativeMessage.newBuilder(unityRequest)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage(String.format("InstanceLogger.SetUserField must have %s, %s parameters",
                            KEY_KEY, VALUE_KEY))
                    .build();
        }

        String projectKey = unityRequest.getPathVariable("projectKey");
        Logger2 logger = InstanceLoggerManager.getInstance().getLogger(projectKey);
        // A missing logger is reported with NOT_INITIALIZE, which sets it apart from the
        // INVALID_PARAMETER failures above.
        if (logger == null) {
            return NativeMessage.newBuilder(unityRequest)
                    .setSuccess(false)
                    .setResultCode(LoggerPluginResultCode.NOT_INITIALIZE.getCode())
                    .setResultMessage("MUST construct logger")
                    .build();
        }
        // optString turns non-string values into text, so {"key":"stage","value":7} stores stage →
        // "7".
        String key = payload.optString(KEY_KEY);
        String value = payload.optString(VALUE_KEY);
        logger.putField(key, value);
        return NativeMessage.newBuilder(unityRequest).build();
    }

    @Override
    protected CynoVioUnityUri getUri() {
        return ACTION_URI;
    }

}
