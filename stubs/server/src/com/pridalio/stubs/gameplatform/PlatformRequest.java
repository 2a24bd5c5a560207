package com.pridalio.stubs.gameplatform;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in part: one request frame of the game platform WebSocket API, as the SDK's
 * websocket2.WebSocketClient.sendRequest writes it:
 * <pre>
 * { "productId": "launching", "apiId": "getLaunching", "version": "&lt;server api version&gt;",
 *   "appId": "&lt;app id&gt;",
 *   "parameters": { ... },                       // a JSON object
 *   "headers": { "X-TCGB-Transaction-Id": "...", "X-TCGB-Access-Token": "..." },
 *   "payload": "{...}" }                         // a JSON object carried as a string
 * </pre>
 * Missing parts read as empty objects; a payload sent as an object is taken as well.
 */
public final class PlatformRequest {

    public static final String HEADER_TRANSACTION_ID = "X-TCGB-Transaction-Id";
    public static final String HEADER_ACCESS_TOKEN = "X-TCGB-Access-Token";

    private final JsonObject raw;
    private final String productId;
    private final String apiId;
    private final String version;
    private final String appId;
    private final JsonObject parameters;
    private final JsonObject headers;
    private final JsonObject payload;

    private PlatformRequest(JsonObject raw) {
        this.raw = raw;
        this.productId = stringOf(raw, "productId");
        this.apiId = stringOf(raw, "apiId");
        this.version = stringOf(raw, "version");
        this.appId = stringOf(raw, "appId");
        this.parameters = objectOf(raw.get("parameters"));
        this.headers = objectOf(raw.get("headers"));
        this.payload = objectOf(raw.get("payload"));
    }

    /** Parses one text frame; throws (JsonParseException, IllegalStateException) when it is no JSON object. */
    public static PlatformRequest parse(String text) {
        return new PlatformRequest(JsonParser.parseString(text).getAsJsonObject());
    }

    private static JsonObject objectOf(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return new JsonObject();
        }
        if (element.isJsonObject()) {
            return element.getAsJsonObject();
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String text = element.getAsString();
            if (text.isEmpty()) {
                return new JsonObject();
            }
            JsonElement parsed = JsonParser.parseString(text);
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        }
        return new JsonObject();
    }

    static String stringOf(JsonObject object, String key) {
        JsonElement element = object.get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    public String getProductId() {
        return productId;
    }

    public String getApiId() {
        return apiId;
    }

    public String getVersion() {
        return version;
    }

    public String getAppId() {
        return appId;
    }

    public JsonObject getParameters() {
        return parameters;
    }

    public JsonObject getHeaders() {
        return headers;
    }

    public JsonObject getPayload() {
        return payload;
    }

    /** A parameter as text, or null when absent. */
    public String parameter(String key) {
        return stringOf(parameters, key);
    }

    /** A header as text, or null when absent. */
    public String header(String key) {
        return stringOf(headers, key);
    }

    public String getTransactionId() {
        return header(HEADER_TRANSACTION_ID);
    }

    public String getAccessToken() {
        return header(HEADER_ACCESS_TOKEN);
    }

    /** The whole frame as received. */
    public JsonObject getRaw() {
        return raw;
    }

    @Override
    public String toString() {
        return raw.toString();
    }
}
