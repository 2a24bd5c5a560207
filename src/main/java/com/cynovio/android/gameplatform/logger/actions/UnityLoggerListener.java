package com.cynovio.android.gameplatform.logger.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.gameplatform.logger.engine.UnityAction;
import com.cynovio.android.gameplatform.logger.engine.UnityLog;
import com.cynovio.android.logger.LogRecord;
import com.cynovio.android.logger.LogSendListener;
import com.cynovio.android.logger.filter.LogFilter2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes the shared logger's send events to the engine: each event calls the engine method named
 * for it on the game object, with the log record as JSON.
 */
public class UnityLoggerListener implements LogSendListener {
    private static final String TAG = "UnityLoggerListener";

    private final UnityAction action;
    private final ListenerMethods methods;

    public UnityLoggerListener(@NonNull UnityAction action, @NonNull ListenerMethods methods) {
        this.action = action;
        this.methods = methods;
    }

    @Override
    public void onSave(@NonNull LogRecord logRecord) {
        send(methods.onSave, toJson(logRecord, null));
    }

    @Override
    public void onSuccess(@NonNull LogRecord logRecord) {
        send(methods.onSuccess, toJson(logRecord, null));
    }

    @Override
    public void onError(@NonNull LogRecord logRecord, @NonNull Exception exception) {
        JSONObject json = toJson(logRecord, null);
        try {
            json.put("errorMessage", exception.getMessage());
        } catch (JSONException ignored) {
        }
        send(methods.onError, json);
    }

    @Override
    public void onFilter(@NonNull LogRecord logRecord, @NonNull LogFilter2 logFilter) {
        send(methods.onFilter, toJson(logRecord, logFilter.getName()));
    }

    private void send(@Nullable String methodName, @NonNull JSONObject message) {
        // An event the engine gave no method for is not sent.
        if (methodName == null || methodName.isEmpty()) {
            return;
        }
        action.sendMessage(methods.gameObjectName, methodName, message.toString());
    }

    @NonNull
    private static JSONObject toJson(@NonNull LogRecord logRecord, @Nullable String filterName) {
        JSONObject json = new JSONObject();
        try {
            json.put("logType", logRecord.getLogType());
            json.put("logLevel", String.valueOf(logRecord.getLogLevel()));
            json.put("body", logRecord.getBody());
            json.put("transactionId", logRecord.getTransactionId());
            json.put("createTime", logRecord.getCreateTime());
            if (logRecord.getUserFields() != null) {
                json.put("userFields", new JSONObject(logRecord.getUserFields()));
            }
            if (filterName != null) {
                json.put("filterName", filterName);
            }
        } catch (JSONException e) {
            UnityLog.e(TAG, e.getMessage(), e);
        }
        return json;
    }

    /**
     * The game object and the method names the engine registered: {"gameObjectName": ...,
     * "onSuccess": ..., "onSave": ..., "onFilter": ..., "onError": ...}. The game object is
     * required; a missing method name leaves that event unsent.
     */
    public static class ListenerMethods {
        final String gameObjectName;
        final String onSuccess;
        final String onSave;
        final String onFilter;
        final String onError;

        public ListenerMethods(@NonNull JSONObject payload) throws JSONException {
            this.gameObjectName = payload.getString("gameObjectName");
            this.onSuccess = payload.optString("onSuccess", null);
            this.onSave = payload.optString("onSave", null);
            this.onFilter = payload.optString("onFilter", null);
            this.onError = payload.optString("onError", null);
        }
    }
}
