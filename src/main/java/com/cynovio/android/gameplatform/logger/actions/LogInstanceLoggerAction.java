/*
 * Writes one log record to the logger for the project named in the {projectKey} path segment. The
 * payload must carry type, level and message. The logger is then fetched from the
 * InstanceLoggerManager singleton, and if getLogger returns null the request fails with
 * NOT_INITIALIZE, so the initialize action for that key must run first. When userFields is
 * present, it is flattened to string values and added to the record before the record is logged.
 */
package com.cynovio.android.gameplatform.logger.actions;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.gameplatform.logger.InstanceLoggerManager;
import com.cynovio.android.gameplatform.logger.LoggerPluginResultCode;
import com.cynovio.android.gameplatform.logger.engine.CommonPluginResultCode;
import com.cynovio.android.gameplatform.logger.engine.NativeMessage;
import com.cynovio.android.gameplatform.logger.engine.CynoVioUnityRequest;
import com.cynovio.android.gameplatform.logger.engine.UnityAction;
import com.cynovio.android.gameplatform.logger.engine.UnityLog;
import com.cynovio.android.gameplatform.logger.engine.ValidatePayload;
import com.cynovio.android.gameplatform.logger.engine.uri.CynoVioUnityUri;
import com.cynovio.android.logger.LogLevel;
import com.cynovio.android.logger.LogRecord;
import com.cynovio.android.logger.Logger2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class LogInstanceLoggerAction extends UnityAction {

    private static final String TAG = LogInstanceLoggerAction.class.getSimpleName();
    /**
     * getPathVariable("projectKey") reads the {projectKey} segment of this route, so one action
     * serves the logger of every project.
     */
    private static final CynoVioUnityUri ACTION_URI = CynoVioUnityUri.parse("toast://logger/{projectKey}/log");

    private static final String MESSAGE_KEY = "message";
    private static final String LEVEL_KEY = "level";
    private static final String LOG_TYPE = "type";
    private static final String USER_FIELDS_KEY = "userFields";

    /**
     * Flattens a JSON object into a map with string values. Empty keys are skipped, and every
     * value is read with optString. For example, {"count":3,"tags":{"a":1}} becomes count → "3"
     * and tags → "{"a":1}", so nested objects are stored as their JSON text. A null input returns
     * null, which the caller uses to skip adding user fields.
     */
    private Map<String, Object> toMap(@Nullable JSONObject jsonObject) {
        Map<String, Object> result = new HashMap<>();

        if (jsonObject == null) {
            return null;
        }

        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();

            if (TextUtils.isEmpty(key)) {
                continue;
            }

            Object value = jsonObject.optString(key);
            if (value != null) {
                result.put(key, value);
            }
        }

        return result;
    }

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

        // Missing any one of type, level or message fails the whole request. userFields stays
        // optional and is not part of this check.
        if (ValidatePayload.hasParameters(payload, LOG_TYPE) &&
                ValidatePayload.hasParameters(payload, LEVEL_KEY) &&
                ValidatePayload.hasParameters(payload, MESSAGE_KEY)) {

            String projectKey = unityRequest.getPathVariable("projectKey");

            Logger2 logger = InstanceLoggerManager.getInstance().getLogger(projectKey);
            
            // getLogger found nothing for this key. This is reported with the logger-specific
            // NOT_INITIALIZE code rather than INVALID_PARAMETER, because the payload itself was
            // valid.
            if (logger == null) {
                return NativeMessage.newBuilder(unityRequest)
                        .setSuccess(false)
                        .setResultCode(LoggerPluginResultCode.NOT_INITIALIZE.getCode())
                        .setResultMessage("MUST construct logger")
                        .build();
            }

            String levelStr = payload.optString(LEVEL_KEY);
            String message = payload.optString(MESSAGE_KEY);
            String type = payload.optString(LOG_TYPE);
            Map<String, Object> userFields = toMap(payload.optJSONObject(USER_FIELDS_KEY));
            UnityLog.d(TAG,  String.format("LogType:%s,Level:%s,Message:%s,UserFields:%s", type, levelStr, message, userFields));
            // The level is upper-cased with Locale.ROOT, so "warn" becomes "WARN" whatever the
            // device locale is. Text that matches no level falls back to DEBUG instead of
            // rejecting the log.
            LogRecord.LogRecordBuilder builder = LogRecord.builder()
                    .setLogType(type)
                    .setLevel(LogLevel.findOrDefault(levelStr.toUpperCase(Locale.ROOT), LogLevel.DEBUG))
                    .setBody(message);
            // toMap returns null when userFields is absent or is not an object, and in that case
            // putAllUserFields is skipped.
            if (userFields != null) {
                builder.putAllUserFields(userFields);
            }
            logger.log(builder.build());
            return NativeMessage.newBuilder(unityRequest).build();
        } else {

            return NativeMessage.newBuilder(unityRequest)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage(String.format("InstanceLogger.Log must have %s, %s, %s parameters",
                            LOG_TYPE, LEVEL_KEY, MESSAGE_KEY))
                    .build();
        }
    }

    @Override
    protected CynoVioUnityUri getUri() {
        return ACTION_URI;
    }
}
