package com.cynovio.android.gameplatform.logger;

import androidx.annotation.NonNull;

import com.cynovio.android.gameplatform.logger.actions.ExceptionLoggerAction;
import com.cynovio.android.gameplatform.logger.actions.InitializeInstanceLoggerAction;
import com.cynovio.android.gameplatform.logger.actions.InitializeLoggerAction;
import com.cynovio.android.gameplatform.logger.actions.LogInstanceLoggerAction;
import com.cynovio.android.gameplatform.logger.actions.LogLoggerAction;
import com.cynovio.android.gameplatform.logger.actions.SetLoggerListenerLoggerAction;
import com.cynovio.android.gameplatform.logger.actions.SetUserFieldInstanceLoggerAction;
import com.cynovio.android.gameplatform.logger.actions.SetUserFieldLoggerAction;
import com.cynovio.android.gameplatform.logger.engine.CommonPluginResultCode;
import com.cynovio.android.gameplatform.logger.engine.CynoVioUnityRequest;
import com.cynovio.android.gameplatform.logger.engine.NativeMessage;
import com.cynovio.android.gameplatform.logger.engine.UnityAction;
import com.cynovio.android.gameplatform.logger.engine.UnityLog;

import org.json.JSONException;

/**
 * The logger's engine plug-in: the engine sends a request message ({"uri": "toast://logger/log",
 * "transactionId": ..., "payload": {...}}) and gets the answer of the action that serves the URI
 * (a NativeMessage as JSON) as the return value. Logger events reach the engine later through
 * UnityAction.sendMessage.
 */
public final class CynoVioUnityLoggerPlugin {
    private static final String TAG = "CynoVioUnityLoggerPlugin";

    private static final UnityAction[] ACTIONS = {
            new InitializeLoggerAction(),
            new LogLoggerAction(),
            new ExceptionLoggerAction(),
            new SetUserFieldLoggerAction(),
            new SetLoggerListenerLoggerAction(),
            new InitializeInstanceLoggerAction(),
            new LogInstanceLoggerAction(),
            new SetUserFieldInstanceLoggerAction(),
    };

    private CynoVioUnityLoggerPlugin() {
    }

    /**
     * Answers a request message. A message that is not a request gets INVALID_PARAMETER, and a URI
     * that no action serves UNSUPPORTED_URI.
     */
    @NonNull
    public static String request(@NonNull String message) {
        CynoVioUnityRequest request;
        try {
            request = CynoVioUnityRequest.fromJson(message);
        } catch (JSONException e) {
            UnityLog.e(TAG, "Invalid request: " + message, e);
            return NativeMessage.newBuilder(new CynoVioUnityRequest("", null, null))
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Invalid request: " + e.getMessage())
                    .build()
                    .toJsonString();
        }

        for (UnityAction action : ACTIONS) {
            if (action.canHandle(request)) {
                return action.execute(request).toJsonString();
            }
        }
        return NativeMessage.newBuilder(request)
                .setSuccess(false)
                .setResultCode(CommonPluginResultCode.UNSUPPORTED_URI.getCode())
                .setResultMessage("Unsupported uri: " + request.getUri())
                .build()
                .toJsonString();
    }
}
