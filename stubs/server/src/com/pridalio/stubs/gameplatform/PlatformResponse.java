package com.pridalio.stubs.gameplatform;

import com.google.gson.JsonElement;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in part: one reply frame of the game platform WebSocket API, shaped as the SDK's
 * websocket2.ApiResponse reads it:
 * <pre>
 * { "header": { "transactionId": "&lt;X-TCGB-Transaction-Id of the request&gt;",
 *               "isSuccessful": true, "resultCode": 0, "resultMessage": "SUCCESS",
 *               "traceError": { "productId": ..., "apiId": ..., "throwPoint": ... } },   // failures only
 *   "result": "&lt;text&gt;",                                                        // optional
 *   "member": {...}, "token": {...},                                              // optional root fields
 *   "errorExtras": { "ban": {...} } }                                             // failures, optional
 * </pre>
 * "result" is always a string (ApiResponse reads it with getString): JSON data is sent as its text,
 * and the getLaunching data as encrypted text.
 */
public final class PlatformResponse {

    public static final int SUCCESS_CODE = 0;
    public static final String SUCCESS_MESSAGE = "SUCCESS";

    private final boolean successful;
    private final int resultCode;
    private final String resultMessage;
    private String result;
    private final JsonObject rootFields = new JsonObject();
    private JsonObject errorExtras;
    private final JsonObject fields = new JsonObject();

    private PlatformResponse(boolean successful, int resultCode, String resultMessage) {
        this.successful = successful;
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
    }

    public static PlatformResponse success() {
        return new PlatformResponse(true, SUCCESS_CODE, SUCCESS_MESSAGE);
    }

    public static PlatformResponse failure(int resultCode, String resultMessage) {
        return new PlatformResponse(false, resultCode, resultMessage);
    }

    /** Sets the "result" text. */
    public PlatformResponse result(String result) {
        this.result = result;
        return this;
    }

    /** Sets "result" to the text of a JSON object. */
    public PlatformResponse result(JsonObject result) {
        this.result = result == null ? null : result.toString();
        return this;
    }

    /**
     * Adds a top-level field of the reply beside "header" and "result", for the replies whose data
     * the client reads from its own key (e.g. "terms", "ticket", "solvaLixWeb", "gameNotice").
     */
    public PlatformResponse field(String key, JsonElement value) {
        fields.add(key, value);
        return this;
    }

    /** Adds a field at the root of the frame (e.g. "member", "token"), beside header and result. */
    public PlatformResponse put(String key, JsonElement value) {
        rootFields.add(key, value);
        return this;
    }

    /** Sets "errorExtras" (objects in it reach the client's GamebaseException as extras). */
    public PlatformResponse errorExtras(JsonObject errorExtras) {
        this.errorExtras = errorExtras;
        return this;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public String getResult() {
        return result;
    }

    /** The frame for a request; request may be null when the frame could not be parsed. */
    public String toJson(PlatformRequest request) {
        JsonObject header = new JsonObject();
        if (request != null && request.getTransactionId() != null) {
            header.addProperty("transactionId", request.getTransactionId());
        }
        header.addProperty("isSuccessful", successful);
        header.addProperty("resultCode", resultCode);
        header.addProperty("resultMessage", resultMessage == null ? "" : resultMessage);
        if (!successful) {
            JsonObject traceError = new JsonObject();
            traceError.addProperty("productId", request == null ? null : request.getProductId());
            traceError.addProperty("apiId", request == null ? null : request.getApiId());
            traceError.addProperty("throwPoint", "game-platform-stand-in");
            header.add("traceError", traceError);
        }
        JsonObject root = new JsonObject();
        root.add("header", header);
        if (result != null) {
            root.addProperty("result", result);
        }
        for (java.util.Map.Entry<String, JsonElement> field : rootFields.entrySet()) {
            root.add(field.getKey(), field.getValue());
        }
        if (errorExtras != null) {
            root.add("errorExtras", errorExtras);
        }
        for (java.util.Map.Entry<String, JsonElement> entry : fields.entrySet()) {
            root.add(entry.getKey(), entry.getValue());
        }
        return root.toString();
    }
}
