/*
 * Registers a listener on the static CynoVioLogger. The listener is built from the method names in
 * the payload and is bound to this action. If ListenerMethods cannot read the payload, the request
 * fails with INVALID_PARAMETER and no listener is set.
 */
package com.cynovio.android.gameplatform.logger.actions;

import androidx.annotation.NonNull;

import com.cynovio.android.gameplatform.logger.engine.CommonPluginResultCode;
import com.cynovio.android.gameplatform.logger.engine.NativeMessage;
import com.cynovio.android.gameplatform.logger.engine.CynoVioUnityRequest;
import com.cynovio.android.gameplatform.logger.engine.UnityAction;
import com.cynovio.android.gameplatform.logger.engine.uri.CynoVioUnityUri;
import com.cynovio.android.logger.CynoVioLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a logger listener on the shared CynoVioLogger, built from the method names in the
 * payload.
 */
public class SetLoggerListenerLoggerAction extends UnityAction {
    private static final String TAG = SetLoggerListenerLoggerAction.class.getSimpleName();

    @NonNull
    @Override
    protected NativeMessage action(@NonNull CynoVioUnityRequest unityRequest) {
        JSONObject payload = unityRequest.getPayload();

        if (payload == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        UnityLoggerListener.ListenerMethods method;
        try {
            // ListenerMethods reads the method names from the payload. A JSONException thrown
            // there becomes the INVALID_PARAMETER reply below.
            method = new UnityLoggerListener.ListenerMethods(payload);
        } catch (JSONException e) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Logger.SetLoggerListener must have method names of listener")
                    .build();
        }

        // The listener is created with this action and the parsed method names. It is set only
        // after parsing has succeeded.
        CynoVioLogger.setLogListener(new UnityLoggerListener(this, method));

        return NativeMessage.newBuilder(this).build();
    }

    @Override
    protected CynoVioUnityUri getUri() {
        // There is no cached constant here, so the route is parsed again on each getUri call.
        return CynoVioUnityUri.parse("toast://logger/setLoggerListener");
    }
}
