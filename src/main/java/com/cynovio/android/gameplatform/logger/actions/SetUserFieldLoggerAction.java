/*
 * Sets one user field on the static CynoVioLogger. Both key and value are read as strings and must
 * be non-empty. Each one is checked separately, so the failure message names the parameter that is
 * missing.
 */
package com.cynovio.android.gameplatform.logger.actions;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cynovio.android.gameplatform.logger.engine.CommonPluginResultCode;
import com.cynovio.android.gameplatform.logger.engine.NativeMessage;
import com.cynovio.android.gameplatform.logger.engine.CynoVioUnityRequest;
import com.cynovio.android.gameplatform.logger.engine.UnityAction;
import com.cynovio.android.gameplatform.logger.engine.UnityLog;
import com.cynovio.android.gameplatform.logger.engine.uri.CynoVioUnityUri;
import com.cynovio.android.logger.CynoVioLogger;

import org.json.JSONObject;

/**
 * Sets one user field on the shared CynoVioLogger.
 */
public class SetUserFieldLoggerAction extends UnityAction {
    private static final String TAG = "CynoVioUnityLogger.SetUserFieldAction";
    private static final CynoVioUnityUri ACTION_URI = CynoVioUnityUri.parse("toast://logger/setUserField");

    private static final String USER_FIELD_KEY = "key";
    private static final String USER_FIELD_VALUE = "value";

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

        // optString gives "" for an absent key. A missing key or value and an explicitly empty one
        // are therefore rejected alike by the checks below.
        String key = payload.optString(USER_FIELD_KEY);
        String value = payload.optString(USER_FIELD_VALUE);
        if (TextUtils.isEmpty(key)) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("setUserField must have \"key\" parameter")
                    .build();
        }

        // An empty value is rejected rather than stored. A numeric value such as 5 arrives as "5"
        // and passes.
        if (TextUtils.isEmpty(value)) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("setUserField must have \"value\" parameter")
                    .build();
        }
        // This line is reached only when both strings are non-empty. The field goes to the static
        // logger, not to any per-project logger.
        CynoVioLogger.putField(key, value);

        return NativeMessage.newBuilder(this).build();
    }

    @Override
    protected CynoVioUnityUri getUri() {
        return ACTION_URI;
    }

}
