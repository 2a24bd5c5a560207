package com.pridalio.stubs.gameplatform;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.StringJoiner;
import java.util.function.Supplier;

/**
 * Stand-in part: the game notice API of the game platform (launching/getGameNotices), written from
 * the SDK's gamenotice.GameNoticeRequestInfo (parameters osCode, clientVersion, storeCode,
 * displayLanguage, deviceLanguage, ..., filterCategory, categoryNames) and what GamebaseGameNotice
 * reads: a top-level "gameNotice" object {url, latestNoticeTimeMillis}.
 * <p>
 * The url is this server's game notice page of the app for the request's language and store and, when
 * filterCategory is true, the asked categories; latestNoticeTimeMillis is the app's
 * ({@link LaunchingApp#latestNoticeTimeMillis}). Unknown app: failure {@link LaunchingHandler#UNKNOWN_APP}.
 */
public final class GameNoticeHandler implements RequestHandler {

    public static final String API_ID = "getGameNotices";

    private final Map<String, LaunchingApp> apps;
    private final Supplier<String> httpBase;

    GameNoticeHandler(Map<String, LaunchingApp> apps, Supplier<String> httpBase) {
        this.apps = apps;
        this.httpBase = httpBase;
    }

    @Override
    public PlatformResponse handle(PlatformRequest request) {
        LaunchingApp app = request.getAppId() == null ? null : apps.get(request.getAppId());
        if (app == null) {
            return PlatformResponse.failure(LaunchingHandler.UNKNOWN_APP, "Unknown app: " + request.getAppId());
        }
        StringJoiner query = new StringJoiner("&", "?", "");
        query.setEmptyValue("");
        addQuery(query, "displayLanguage", request.parameter("displayLanguage"));
        addQuery(query, "storeCode", request.parameter("storeCode"));
        JsonElement names = request.getParameters().get("categoryNames");
        if ("true".equals(request.parameter("filterCategory")) && names != null && names.isJsonArray()) {
            StringJoiner categories = new StringJoiner(",");
            for (JsonElement name : names.getAsJsonArray()) {
                categories.add(name.getAsString());
            }
            addQuery(query, "categoryNames", categories.toString());
        }
        JsonObject gameNotice = new JsonObject();
        gameNotice.addProperty("url", httpBase.get() + "/pages/" + encode(app.getAppId()) + "/game-notices" + query);
        gameNotice.addProperty("latestNoticeTimeMillis", app.getLatestNoticeTimeMillis());
        return PlatformResponse.success().field("gameNotice", gameNotice);
    }

    private static void addQuery(StringJoiner query, String key, String value) {
        if (value != null && !value.isEmpty()) {
            query.add(key + "=" + encode(value));
        }
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
