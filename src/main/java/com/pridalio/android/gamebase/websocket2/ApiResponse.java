/*
 * Parses one JSON reply from the server into final fields, all set once in the constructor. The
 * header's isSuccessful, resultCode and resultMessage are required; every other piece is optional
 * and falls back to null, false or an empty object when absent or of the wrong type. These pieces
 * are the trace error and auth policy maps, the transaction id, a serverPush block, and the
 * top-level result, popup, transfer, solvaLixWeb, gameNotice and errorExtras. createException
 * turns a response into a GamebaseException whose extras come from errorExtras. The auth policy
 * getters apply fixed defaults when the server omits a flag.
 */
package com.pridalio.android.gamebase.websocket2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.GamebaseInternalReportKt;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.device.ThrowableJsonKt;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 웹소켓 통신시에 서버에서 전달한 응답 정보
 */
public class ApiResponse {

    /**
     * POPUP_KEY names both the boolean inside serverPush and the top-level popup object, which
     * feed different fields.
     */
    public static final String POPUP_KEY = "popup";
    public static final String RESULT_MESSAGE = "resultMessage";
    public static final String RESULT_CODE = "resultCode";
    public static final String TRACE_ERROR = "traceError";
    public static final String AUTH_POLICY = "authPolicy";
    public static final String RESET_AUTH_TOKEN = "resetAuthToken";
    public static final String RESET_LAST_LOGGED_IN_PROVIDER = "resetLastLoggedInProvider";
    public static final String THROW_POINT = "throwPoint";
    public static final String TRACKING_TIME = "trackingTime";

    //Keys
    public static final String RESULT = "result";

    //values
    public static final boolean FLAG_TRUE = true;
    /**
     * The push flags start from FLAG_FALSE and become true only through a fully readable
     * serverPush block.
     */
    public static final boolean FLAG_FALSE = false;

    /**
     * Raw input text, returned by toString and getJson and reparsed by createException for its
     * report payload.
     */
    private final String json;
    private final String pushStamp;
    private final String pushType;
    private final String pushVersion;
    /**
     * Null when the header lacks that key or its value cannot be read as a JSON object.
     */
    private final Map<String, Object> traceError;
    private final Map<String, Object> authPolicy;
    private final String transactionId;
    private final boolean disconnect;
    private final boolean stopHeartbeat;
    private final boolean popup;
    private final boolean logout;
    private final boolean isSuccessful;
    private final int resultCode;
    private final String resultMessage;
    //Data
    private final boolean hasServerPush;
    private final String result;
    private final String solvaLixWeb;
    private final String gameNotice;
    //Data with data json string
    private final Map<String, Object> transfer;
    private final Map<String, Object> popupInfo;

    /**
     * Never null: every failure path stores an empty JSONObject, so createException can iterate
     * its keys without a check.
     */
    private final JSONObject errorExtras;

    /**
     * Throws JSONException when the text is not a JSON object, has no header object, or the header
     * lacks a readable isSuccessful, resultCode or resultMessage.
     */
    public ApiResponse(@NonNull final String jsonString) throws JSONException {
        JSONObject rootJsonObject = new JSONObject(jsonString);
        JSONObject header = rootJsonObject.getJSONObject("header");

        this.isSuccessful = header.getBoolean("isSuccessful");
        this.resultCode = header.getInt(RESULT_CODE);
        this.resultMessage = header.getString(RESULT_MESSAGE);
        Map<String, Object> traceError;
        try {
            traceError = JsonUtil.toMap(header.getJSONObject(TRACE_ERROR));
        } catch (Exception ignore) {
            // It may not be returned.
            traceError = null;
        }
        this.traceError = traceError;
        Map<String, Object> authPolicy;
        try {
            // 서버에서 따로 만들지 않았을때 이 값을 사용하고, 만들면 서버에서 내려주는 값을 사용
            authPolicy = JsonUtil.toMap(header.getJSONObject(AUTH_POLICY));
        } catch (Exception ignore) {
            // It may not be returned.
            authPolicy = null;
        }
        this.authPolicy = authPolicy;
        this.json = jsonString;

        String transactionId = null;
        try {
            transactionId = header.getString("transactionId");
        } catch (JSONException ignore) {
            // It may not be returned.
        }
        this.transactionId = transactionId;

        // hasPush starts true and is cleared only in the catch, so it is true exactly when all
        // seven serverPush fields were read.
        boolean hasPush = true;
        boolean disconnect = FLAG_FALSE;
        boolean stopHeartbeat = FLAG_FALSE;
        boolean popup = FLAG_FALSE;
        boolean logout = FLAG_FALSE;
        String pushType = null;
        String pushVersion = null;
        String pushStamp = null;
        // Example: a serverPush with type, version and stamp but no logout key fails at the last
        // getBoolean, and the catch resets the three strings already read, so a partial block
        // leaves no values behind.
        try {
            JSONObject pushDataJsonObject = header.getJSONObject("serverPush");
            pushType = pushDataJsonObject.getString("type");
            pushVersion = pushDataJsonObject.getString("version");
            pushStamp = pushDataJsonObject.getString("stamp");
            disconnect = pushDataJsonObject.getBoolean("disconnect");
            stopHeartbeat = pushDataJsonObject.getBoolean("stopHeartbeat");
            popup = pushDataJsonObject.getBoolean(POPUP_KEY);
            logout = pushDataJsonObject.getBoolean("logout");
        } catch (JSONException ignore) {
            // It may not be returned. An incomplete serverPush block is discarded as a whole.
            pushType = null;
            pushVersion = null;
            pushStamp = null;
            disconnect = FLAG_FALSE;
            stopHeartbeat = FLAG_FALSE;
            popup = FLAG_FALSE;
            logout = FLAG_FALSE;
            hasPush = false;
        }
        this.pushType = pushType;
        this.pushVersion = pushVersion;
        this.pushStamp = pushStamp;
        this.disconnect = disconnect;
        this.stopHeartbeat = stopHeartbeat;
        this.popup = popup;
        this.logout = logout;
        this.hasServerPush = hasPush;

        String result = null;
        try {
            result = rootJsonObject.getString(RESULT);
        } catch (Exception ignore) {
            // It may not be returned.
        }
        this.result = result;
        Map<String, Object> popupInfo;
        try {
            // The top-level popup object becomes popupInfo, returned by getPopup, separate from
            // the serverPush popup flag returned by isPopup.
            popupInfo = JsonUtil.toMap(rootJsonObject.getJSONObject(POPUP_KEY));
        } catch (Exception ignore) {
            // It may not be returned.
            popupInfo = null;
        }
        this.popupInfo = popupInfo;

        Map<String, Object> transfer;
        try {
            transfer = JsonUtil.toMap(rootJsonObject.getJSONObject("transfer"));
        } catch (Exception ignore) {
            // It may not be returned.
            transfer = null;
        }
        this.transfer = transfer;

        String solvaLixWeb;
        try {
            solvaLixWeb = rootJsonObject.getString("solvaLixWeb");
        } catch (Exception e) {
            solvaLixWeb = null;
        }
        this.solvaLixWeb = solvaLixWeb;

        String gameNotice;
        try {
            gameNotice = rootJsonObject.getString("gameNotice");
        } catch (Exception e) {
            gameNotice = null;
        }
        this.gameNotice = gameNotice;

        JSONObject errorExtras;
        try {
            errorExtras = rootJsonObject.getJSONObject("errorExtras");
            if (errorExtras == null) {
                errorExtras = new JSONObject();
            }
        } catch (Exception e) {
            errorExtras = new JSONObject();
        }
        this.errorExtras = errorExtras;
    }

    @NonNull
    private JSONObject getErrorExtras() {
        return errorExtras;
    }

    /**
     * Same as the three-argument form with no cause.
     */
    public GamebaseException createException(@NonNull final String domain, @Nullable final String suffix) {
        return createException(domain, suffix, null);
    }

    public GamebaseException createException(@NonNull final String domain, @Nullable final String suffix, @Nullable Throwable cause) {
        // Stays the productId only when reading the trace error fails.
        String productId = "TraceErrorNotExist";
        // A null traceError throws NullPointerException here and a non-String value throws
        // ClassCastException, both leading to the report below; a traceError map without productId
        // yields null with no report.
        try {
            productId = (String) getTraceError().get("productId");
        } catch (Exception e) {
            JSONObject reportJsonObject;
            try {
                // Reparses this response's own text; if that fails an empty object is used, so the
                // report is still sent.
                reportJsonObject = new JSONObject(toString());
            } catch (JSONException jsonException) {
                reportJsonObject = new JSONObject();
            }
            if (cause != null) {
                try {
                    // The cause is added to the report only when given, and a failure while
                    // serializing it does not stop the report.
                    reportJsonObject.put("WebSocketResponse.newClientError.cause", ThrowableJsonKt.toJsonString(cause));
                } catch (Exception ignore) {
                    //do nothing
                }
            }
            String errorMessage = String.format("'%s' key is not exist in websocket response.", TRACE_ERROR);
            final Throwable nestedCause = new IllegalArgumentException(errorMessage, e);

            String verifyFailureScene = "TraceErrorNotExist";
            // Reporting does not stop the method: it goes on to build the exception with the
            // productId chosen above.
            GamebaseInternalReportKt.reportWithPayload(
                "WebSocketResponse",
                verifyFailureScene,
                GamebaseError.newError(
                    "Gamebase Server",
                    GamebaseError.SERVER_UNKNOWN_ERROR,
                    nestedCause
                ),
                reportJsonObject
            );
        }

        final int resultCode = getResultCode();
        // A null suffix becomes an empty message.
        String errorMessage = suffix == null ? "" : suffix;
        // The inner exception carries the server's productId, resultCode and resultMessage plus
        // the caller's cause; the outer one wraps it under the caller's domain with a code from
        // newClientErrorCode.
        final GamebaseException errorCause = new GamebaseException(productId, resultCode, getResultMessage(), cause);
        final GamebaseException gamebaseException = GamebaseError.newError(domain, GamebaseError.newClientErrorCode(resultCode, errorMessage), errorCause);

        final Map<String, Object> extras = new HashMap<>();
        extras.put("transactionId", getTransactionId());

        // Defaults to the current time and is replaced only when errorExtras holds a Long under
        // trackingTime; a missing key or any other type leaves the default.
        long trackingTime = System.currentTimeMillis();
        try {
            trackingTime = (Long) getErrorExtras().get(TRACKING_TIME);
        } catch (Exception e) {
            //do nothing
        }
        // Stored as a decimal string, for example a value of 1500 is stored as "1500".
        extras.put(TRACKING_TIME, "" + trackingTime);

        JSONObject errorExtras = getErrorExtras();
        Iterator<String> it = errorExtras.keys();
        // Copies only entries whose value is a JSON object, as JSON text; any other value makes
        // getJSONObject throw and is skipped. Because this loop runs after the two puts above, an
        // object-valued transactionId or trackingTime key overwrites them.
        while (it.hasNext()) {
            String key = it.next();
            try {
                extras.put(key, errorExtras.getJSONObject(key).toString());
            } catch (JSONException ignore) {
                //do nothing
            }
        }

        gamebaseException.putExtras(extras);
        return gamebaseException;
    }

    public Map<String, Object> getAuthPolicy() {
        return this.authPolicy;
    }

    public String getGameNotice() {
        return gameNotice;
    }

    public String getSolvaLixWeb() {
        return solvaLixWeb;
    }

    public Map<String, Object> getPopup() {
        return this.popupInfo;
    }

    public String getJson() {
        return this.json;
    }

    public String getResult() {
        return result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public String getPushStamp() {
        return this.pushStamp;
    }

    public String getPushType() {
        return this.pushType;
    }

    public String getPushVersion() {
        return this.pushVersion;
    }

    public Map<String, Object> getTraceError() {
        return this.traceError;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public Map<String, Object> getTransfer() {
        return transfer;
    }

    public boolean hasServerPush() {
        return hasServerPush;
    }

    public boolean isDisconnect() {
        return this.disconnect;
    }

    public boolean isLogout() {
        return this.logout;
    }

    /**
     * Returns the unmodified input, which createException parses back into a JSONObject.
     */
    @Override
    public String toString() {
        return this.json;
    }

    public boolean isPopup() {
        return this.popup;
    }

    public boolean isStopHeartbeat() {
        return this.stopHeartbeat;
    }

    public boolean isSuccessful() {
        return this.isSuccessful;
    }

    /**
     * Defaults to true when authPolicy is absent or lacks the key; a present value is cast to
     * Boolean.
     */
    public boolean isResetAuthToken() {
        if (this.authPolicy != null && this.authPolicy.containsKey(RESET_AUTH_TOKEN)) {
            return (Boolean) this.authPolicy.get(RESET_AUTH_TOKEN);
        } else { //Default Value
            return true;
        }
    }

    /**
     * Defaults to false when authPolicy is absent or lacks the key; a present value is cast to
     * Boolean.
     */
    public boolean isResetLastLoggedInProvider() {
        if (this.authPolicy != null && this.authPolicy.containsKey(RESET_LAST_LOGGED_IN_PROVIDER)) {
            return (Boolean) this.authPolicy.get(RESET_LAST_LOGGED_IN_PROVIDER);
        } else { //Default Value
            return false;
        }
    }

}
