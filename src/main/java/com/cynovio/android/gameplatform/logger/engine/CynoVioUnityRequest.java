package com.cynovio.android.gameplatform.logger.engine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.gameplatform.logger.engine.uri.CynoVioUnityUri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A request from the game engine: {"uri": "toast://logger/log", "transactionId": "...",
 * "payload": {...}}. The path variables are filled when an action's URI matches.
 */
public final class CynoVioUnityRequest {
    private final String uri;
    private final String transactionId;
    private final JSONObject payload;
    private final Map<String, String> pathVariables = new HashMap<>();

    public CynoVioUnityRequest(@NonNull String uri, @Nullable String transactionId, @Nullable JSONObject payload) {
        this.uri = uri;
        this.transactionId = transactionId;
        this.payload = payload;
    }

    /**
     * Reads a request message. The payload may be an object or a JSON string of one.
     */
    @NonNull
    public static CynoVioUnityRequest fromJson(@NonNull String message) throws JSONException {
        JSONObject json = new JSONObject(message);
        JSONObject payload = json.optJSONObject("payload");
        if (payload == null) {
            String payloadString = json.optString("payload", null);
            if (payloadString != null && !payloadString.isEmpty()) {
                payload = new JSONObject(payloadString);
            }
        }
        return new CynoVioUnityRequest(json.getString("uri"), json.optString("transactionId", null), payload);
    }

    @NonNull
    public String getUri() {
        return uri;
    }

    @Nullable
    public String getTransactionId() {
        return transactionId;
    }

    @Nullable
    public JSONObject getPayload() {
        return payload;
    }

    @Nullable
    public String getPathVariable(@NonNull String name) {
        return pathVariables.get(name);
    }

    /**
     * Fills the path variables from the action's URI pattern. False when the request URI does not
     * match it.
     */
    boolean bindTo(@NonNull CynoVioUnityUri actionUri) {
        Map<String, String> variables = actionUri.match(CynoVioUnityUri.parse(uri));
        if (variables == null) {
            return false;
        }
        pathVariables.clear();
        pathVariables.putAll(variables);
        return true;
    }
}
