package com.pridalio.stubs.gameplatform;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in part: one server push of the game platform (a message that the server sends over the open
 * WebSocket without a request, e.g. a kick-out), shaped as the SDK's websocket2.ApiResponse and
 * GamebaseWebSocket.handlePush read it:
 * <pre>
 * { "header": { "isSuccessful": true, "resultCode": 0, "resultMessage": "&lt;message&gt;",
 *               "serverPush": { "type", "version", "stamp", "disconnect", "stopHeartbeat", "popup", "logout" } },
 *   "result": "&lt;data&gt;",                                                        // optional
 *   "popup": { "defaultLanguage": "en", "messages": { "&lt;lang&gt;": { "title", "message" } } } }  // optional
 * </pre>
 * No transactionId: the client tells a push from a reply by the serverPush block. Each push gets a new
 * stamp (the client ignores a kick-out whose stamp is still being handled). Send it with
 * {@link GamePlatformServer#push(ServerPushMessage)}.
 */
public final class ServerPushMessage {

    public static final String APP_KICKOUT = "appKickout";
    public static final String VERSION = "1.0";

    private final String type;
    private final String stamp = UUID.randomUUID().toString();
    private String message = "";
    private String data;
    private boolean disconnect;
    private boolean stopHeartbeat;
    private boolean popup;
    private boolean logout;
    private String defaultLanguage = "en";
    private final Map<String, String[]> popupTexts = new LinkedHashMap<>();

    public ServerPushMessage(String type) {
        this.type = type;
    }

    /** A kick-out as the console sends it: logout, stop the heartbeat, close the socket, popup. */
    public static ServerPushMessage kickout() {
        return new ServerPushMessage(APP_KICKOUT).logout(true).stopHeartbeat(true).disconnect(true).popup(true);
    }

    public ServerPushMessage message(String message) {
        this.message = message;
        return this;
    }

    /** The "result" text (the game's own data of the push). */
    public ServerPushMessage data(String data) {
        this.data = data;
        return this;
    }

    public ServerPushMessage disconnect(boolean disconnect) {
        this.disconnect = disconnect;
        return this;
    }

    public ServerPushMessage stopHeartbeat(boolean stopHeartbeat) {
        this.stopHeartbeat = stopHeartbeat;
        return this;
    }

    public ServerPushMessage popup(boolean popup) {
        this.popup = popup;
        return this;
    }

    public ServerPushMessage logout(boolean logout) {
        this.logout = logout;
        return this;
    }

    public ServerPushMessage defaultLanguage(String languageCode) {
        this.defaultLanguage = languageCode;
        return this;
    }

    /** The popup title and message in one language. */
    public ServerPushMessage popupText(String languageCode, String title, String message) {
        popupTexts.put(languageCode, new String[] {title, message});
        return this;
    }

    public String getStamp() {
        return stamp;
    }

    public String toJson() {
        JsonObject serverPush = new JsonObject();
        serverPush.addProperty("type", type);
        serverPush.addProperty("version", VERSION);
        serverPush.addProperty("stamp", stamp);
        serverPush.addProperty("disconnect", disconnect);
        serverPush.addProperty("stopHeartbeat", stopHeartbeat);
        serverPush.addProperty("popup", popup);
        serverPush.addProperty("logout", logout);

        JsonObject header = new JsonObject();
        header.addProperty("isSuccessful", true);
        header.addProperty("resultCode", PlatformResponse.SUCCESS_CODE);
        header.addProperty("resultMessage", message == null ? "" : message);
        header.add("serverPush", serverPush);

        JsonObject root = new JsonObject();
        root.add("header", header);
        if (data != null) {
            root.addProperty("result", data);
        }
        if (!popupTexts.isEmpty()) {
            JsonObject messages = new JsonObject();
            for (Map.Entry<String, String[]> entry : popupTexts.entrySet()) {
                JsonObject text = new JsonObject();
                text.addProperty("title", entry.getValue()[0]);
                text.addProperty("message", entry.getValue()[1]);
                messages.add(entry.getKey(), text);
            }
            JsonObject popupInfo = new JsonObject();
            popupInfo.addProperty("defaultLanguage", defaultLanguage);
            popupInfo.add("messages", messages);
            root.add("popup", popupInfo);
        }
        return root.toString();
    }
}
