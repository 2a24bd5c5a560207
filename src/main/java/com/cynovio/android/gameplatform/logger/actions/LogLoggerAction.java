/*
 * Sends a log record through the static CynoVioLogger after checking that the payload has level
 * and message. The log type is fixed inside log. Optional userFields are converted with
 * JsonFormatter, and a conversion error only drops those fields; the record is still sent.
 */
package com.cynovio.android.gameplatform.logger.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.gameplatform.logger.engine.CommonPluginResultCode;
import com.cynovio.android.gameplatform.logger.engine.NativeMessage;
import com.cynovio.android.gameplatform.logger.engine.CynoVioUnityRequest;
import com.cynovio.android.gameplatform.logger.engine.UnityAction;
import com.cynovio.android.gameplatform.logger.engine.UnityLog;
import com.cynovio.android.gameplatform.logger.engine.ValidatePayload;
import com.cynovio.android.gameplatform.logger.engine.uri.CynoVioUnityUri;
import com.cynovio.android.logger.LogLevel;
import com.cynovio.android.logger.LogRecord;
import com.cynovio.android.logger.CynoVioLogger;

import java.util.Locale;
import java.util.Map;

import com.cynovio.android.util.JsonFormatter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a log record through the shared CynoVioLogger. The log type is always "NORMAL".
 */
public class LogLoggerAction extends UnityAction {
    private static final String TAG = "CynoVioUnityLogger.LogAction";
    private static final CynoVioUnityUri ACTION_URI = CynoVioUnityUri.parse("toast://logger/log");

    private static final String MESSAGE_KEY = "message";
    private static final String LEVEL_KEY = "level";
    private static final String USER_FIELDS_KEY = "userFields";

    /**
     * Builds the record first and attaches the user fields afterwards with addUserFields. A null
     * map leaves the record without user fields.
     */
    private static void log(@NonNull LogLevel level, @NonNull String message, @Nullable Map<String, Object> userFields) {
        LogRecord record = LogRecord.builder()
                .setLevel(level)
                .setLogType("NORMAL")
                .setBody(message)
                .build();
        if (userFields != null) {
            record.addUserFields(userFields);
        }

        CynoVioLogger.sendLog(record);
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

        // Both required keys are checked in one call. Leaving out userFields does not fail
        // validation.
        if (ValidatePayload.hasParameters(payload, LEVEL_KEY, MESSAGE_KEY)) {

            String levelStr = payload.optString(LEVEL_KEY);
            String message = payload.optString(MESSAGE_KEY);

            Map<String, Object> userFields = null;
            JSONObject userFieldsJson = payload.optJSONObject(USER_FIELDS_KEY);
            // optJSONObject returns null for a userFields value that is absent or is not an
            // object, so a string or an array there is ignored rather than reported.
            if (userFieldsJson != null) {
                try {
                    userFields = new JsonFormatter(userFieldsJson).toMap();
                } catch (JSONException e) {
                    // A conversion failure is logged with its stack trace, and userFields stays
                    // null for the log call below.
                    UnityLog.e(TAG, e.getMessage(), e);
                }
            }
            // The level is upper-cased with Locale.ROOT, so "info" and "Info" both reach
            // fromString as "INFO". No fallback level is passed at this call.
            log(LogLevel.fromString(levelStr.toUpperCase(Locale.ROOT)), message, userFields);

            return NativeMessage.newBuilder(this).build();
        } else {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage(String.format("Log must have %s, %s parameters",
                            LEVEL_KEY, MESSAGE_KEY))
                    .build();
        }
    }

    @Override
    protected CynoVioUnityUri getUri() {
        return ACTION_URI;
    }
}
