/*
 * Handles a request that reports an exception as a crash log. It checks that the JSON payload has
 * the level, log type, message and dump data keys, and it rejects empty dump data. It then builds
 * a CrashLog and hands it to CynoVioLogger.sendCrashLog. Each rejection returns a failed
 * NativeMessage with the INVALID_PARAMETER code, and only a payload that passes every check
 * reaches report and the plain success reply. The transaction id comes from the base action and is
 * read only after validation has passed.
 */
package com.cynovio.android.gameplatform.logger.actions;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.crash.CrashLog;
import com.cynovio.android.gameplatform.logger.engine.CommonPluginResultCode;
import com.cynovio.android.gameplatform.logger.engine.NativeMessage;
import com.cynovio.android.gameplatform.logger.engine.CynoVioUnityRequest;
import com.cynovio.android.gameplatform.logger.engine.UnityAction;
import com.cynovio.android.gameplatform.logger.engine.UnityLog;
import com.cynovio.android.gameplatform.logger.engine.ValidatePayload;
import com.cynovio.android.gameplatform.logger.engine.uri.CynoVioUnityUri;
import com.cynovio.android.logger.LogLevel;
import com.cynovio.android.logger.CynoVioLogger;

import java.util.Map;

import com.cynovio.android.util.JsonFormatter;

import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionLoggerAction extends UnityAction {
    private static final String TAG = ExceptionLoggerAction.class.getSimpleName();

    /**
     * Route that getUri returns; it has no path variables, so this handler never reads a project
     * key from the path.
     */
    private static final CynoVioUnityUri ACTION_URI = CynoVioUnityUri.parse("toast://logger/exception");

    private static final String LOG_TYPE_KEY = "logType";
    private static final String LEVEL_KEY = "logLevel";
    private static final String MESSAGE_KEY = "message";
    private static final String DUMP_DATA_KEY = "dmpData";
    private static final String USER_FIELDS_KEY = "userFields";

    @NonNull
    private String jsonToString(@NonNull JSONObject json, int indentSpace) {
        try {
            return json.toString(indentSpace);
        } catch (JSONException e) {
            return json.toString();
        }
    }

    /**
     * Packs the validated fields into one CrashLog with the crash style fixed to "unity-cs" and
     * the symbol method fixed to "none". userFields may be null, either because it was absent or
     * because it could not be converted, and it is passed through as it is.
     */
    private static void report(@NonNull String logType, @NonNull LogLevel level, @NonNull String message,
                               @NonNull String dumpData, @NonNull String transactionId,
                               @Nullable Map<String, Object> userFields) {
        CynoVioLogger.sendCrashLog(
                new CrashLog.Builder()
                        .setLogType(logType)
                        .setLogLevel(level)
                        .setMessage(message)
                        .setCrashStyle("unity-cs")
                        .setSymbolMethod("none")
                        .setDumpData(dumpData)
                        .setUserFields(userFields)
                        .setTransactionId(transactionId)
                        .build()
        );
    }

    @NonNull
    @Override
    protected final NativeMessage action(@NonNull CynoVioUnityRequest request) {
        JSONObject payload = request.getPayload();

        UnityLog.d(TAG, "payload: " + payload);

        if (payload == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }
        // If any of the four required keys is missing, the request fails here. The reply includes
        // the payload indented by four spaces so the caller can see what arrived. userFields is
        // optional and is not checked.
        if (!ValidatePayload.hasParameters(payload, LEVEL_KEY, LOG_TYPE_KEY, MESSAGE_KEY, DUMP_DATA_KEY)) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage(String.format("Exception doesn't receive all parameters.\n%s",
                            jsonToString(payload, 4)))
                    .build();
        }

        String dumpData = payload.optString(DUMP_DATA_KEY);
        // Dump data is checked again because presence alone is not enough. optString gives "" both
        // for a missing key and for an explicitly empty value, and either case is rejected here.
        if (TextUtils.isEmpty(dumpData)) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("DumpData cannot be null or empty.")
                    .build();
        }

        String logType = payload.optString(LOG_TYPE_KEY);
        // The level text goes to findOrDefault unchanged, with no case conversion, and NONE is
        // given as the fallback. An unrecognized level therefore does not reject the request.
        LogLevel level = LogLevel.findOrDefault(payload.optString(LEVEL_KEY), LogLevel.NONE);
        String message = payload.optString(MESSAGE_KEY);
        JSONObject userFieldsJson = payload.optJSONObject(USER_FIELDS_KEY);
        Map<String, Object> userFields = null;
        // optJSONObject returns null when userFields is missing or is not a JSON object, and the
        // value is then skipped. A JSONException from the conversion is only logged, and the crash
        // log is still sent without user fields.
        if (userFieldsJson != null) {
            try {
                userFields = new JsonFormatter(userFieldsJson).toMap();
            } catch (JSONException e) {
                UnityLog.e(TAG, e.getMessage(), e);
            }
        }

        String transactionId = getTransactionId();
        report(logType, level, message, dumpData, transactionId, userFields);

        return NativeMessage.newBuilder(this).build();
    }

    @Override
    protected CynoVioUnityUri getUri() {
        return ACTION_URI;
    }
}
