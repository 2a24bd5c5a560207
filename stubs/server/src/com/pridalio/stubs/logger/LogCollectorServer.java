/* Stand-in for the com.cynovio log collector (POST /v2/log) and the logger's settings endpoint (GET /v2/{appKey}/logsconf), written from com.cynovio.android.logger.api (LogUrls, ConfigUrls, PostLogRequest, LogReply, LoggingResult, ConfigResponse). */
package com.pridalio.stubs.logger;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridalio.stubs.push.PushServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The log collector and the settings endpoint of the com.cynovio logger. Every hidden host of the
 * com.cynovio SDK resolves to one endpoint, the setting {@code cynovio.endpoint}; this stand-in
 * answers there, on the HTTPS server of {@link PushServer} (paths starting with "v2", and "v3" for
 * the indicator logs). The logger reads its hosts once, when its URL classes load, so one
 * collector serves the whole test run.
 * <ul>
 *   <li>GET /v2/{appKey}/logsconf: the settings that the run gave for the app key
 *       ({@link #addAppKey}), as {status, result:{api-version, log, session, crash, filter:
 *       {logLevelFilter, logTypeFilter, logDuplicateFilter}, networkinsights}}; HTTP 404 for an app
 *       key it does not know (the client then keeps its stored or default settings).</li>
 *   <li>POST /v2/log: a JSON array of logs. Each log is kept; its result (matched by the client on
 *       "transactionID") is success for a known projectName (the app key) and
 *       {@link #UNKNOWN_PROJECT} otherwise. A body that is no JSON array gets HTTP 400, and while
 *       a run has made the collector unavailable ({@link #setAvailable}) every post gets HTTP 503
 *       and nothing is kept.</li>
 * </ul>
 */
public final class LogCollectorServer {
    /** The per-log result code for a log whose projectName is no known app key. */
    public static final int UNKNOWN_PROJECT = 40401;

    private static LogCollectorServer shared;

    private final Map<String, Settings> settings = new ConcurrentHashMap<>();
    private final List<JsonObject> logs = new CopyOnWriteArrayList<>();
    private volatile boolean available = true;

    private LogCollectorServer() {
    }

    /** The collector of this test run, answering on the com.cynovio endpoint (which it sets). */
    public static synchronized LogCollectorServer shared() throws IOException {
        if (shared == null) {
            shared = new LogCollectorServer();
        }
        PushServer.shared().addServer("v2", shared::answer).addServer("v3", shared::answer);
        return shared;
    }

    /** Makes the app key known; the settings returned are what the settings endpoint serves for it. */
    public Settings addAppKey(String appKey) {
        return settings.computeIfAbsent(appKey, key -> new Settings());
    }

    /** Whether the collector takes logs (when not, it answers HTTP 503, as a collector that is down). */
    public void setAvailable(boolean available) {
        this.available = available;
    }

    /** Every log received, in order of arrival (as sent: one JSON object a log). */
    public List<JsonObject> getLogs() {
        return new ArrayList<>(logs);
    }

    /** The logs received for the app key that match {@code filter}. */
    public List<JsonObject> getLogs(String appKey, Predicate<JsonObject> filter) {
        return logs.stream()
                .filter(log -> appKey.equals(text(log, "projectName")))
                .filter(filter)
                .collect(Collectors.toList());
    }

    /** The string value of {@code field} in a received log, or null. */
    public static String text(JsonObject log, String field) {
        JsonElement value = log.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        List<String> path = url == null ? new ArrayList<>() : url.pathSegments();
        if (path.size() == 2 && "log".equals(path.get(1)) && "POST".equals(request.getMethod())) {
            if (!available) {
                return new MockResponse().setResponseCode(503);
            }
            return collect(request.getBody().readUtf8());
        }
        if (path.size() == 3 && "logsconf".equals(path.get(2)) && "GET".equals(request.getMethod())) {
            Settings appSettings = settings.get(path.get(1));
            if (appSettings == null) {
                return new MockResponse().setResponseCode(404);
            }
            return json(appSettings.toJson());
        }
        return new MockResponse().setResponseCode(404);
    }

    private MockResponse collect(String body) {
        JsonArray received;
        try {
            received = JsonParser.parseString(body).getAsJsonArray();
        } catch (RuntimeException e) {
            return new MockResponse().setResponseCode(400);
        }
        JsonArray results = new JsonArray();
        for (JsonElement element : received) {
            JsonObject log = element.getAsJsonObject();
            logs.add(log);
            boolean known = settings.containsKey(String.valueOf(text(log, "projectName")));
            JsonObject result = new JsonObject();
            result.addProperty("resultCode", known ? 0 : UNKNOWN_PROJECT);
            result.addProperty("resultMessage", known ? "Success" : "Unknown project: " + text(log, "projectName"));
            result.addProperty("transactionID", text(log, "transactionID"));
            results.add(result);
        }
        JsonObject header = new JsonObject();
        header.addProperty("isSuccessful", true);
        header.addProperty("resultCode", 0);
        header.addProperty("resultMessage", "Success");
        JsonObject data = new JsonObject();
        data.add("resultList", results);
        JsonObject replyBody = new JsonObject();
        replyBody.add("data", data);
        JsonObject reply = new JsonObject();
        reply.add("header", header);
        reply.add("body", replyBody);
        return json(reply);
    }

    private static MockResponse json(JsonObject body) {
        return new MockResponse()
                .setHeader("Content-Type", "application/json")
                .setBody(body.toString());
    }

    /**
     * The logger settings of one app key, as a run sets them. The defaults send every log and
     * filter none.
     */
    public static final class Settings {
        private volatile boolean normalLog = true;
        private volatile boolean sessionLog = true;
        private volatile boolean crashLog = true;
        private volatile String logLevelFilter;
        private volatile List<String> logTypeFilter;
        private volatile long duplicateExpireSeconds = -1;

        /** Whether logs of type NORMAL, SESSION and CRASH are sent at all. */
        public Settings enable(boolean normal, boolean session, boolean crash) {
            normalLog = normal;
            sessionLog = session;
            crashLog = crash;
            return this;
        }

        /** Turns the log level filter on for logs below {@code level} (null: off). */
        public Settings logLevelFilter(String level) {
            logLevelFilter = level;
            return this;
        }

        /** Turns the log type filter on for these types (none: off). */
        public Settings logTypeFilter(String... types) {
            logTypeFilter = types.length == 0 ? null : Arrays.asList(types);
            return this;
        }

        /** Turns the duplicate log filter on with this window in seconds (negative: off). */
        public Settings duplicateFilter(long expireSeconds) {
            duplicateExpireSeconds = expireSeconds;
            return this;
        }

        JsonObject toJson() {
            JsonObject levelFilter = enabled(logLevelFilter != null);
            levelFilter.addProperty("logLevel", logLevelFilter == null ? "DEBUG" : logLevelFilter);
            JsonObject typeFilter = enabled(logTypeFilter != null);
            JsonArray types = new JsonArray();
            if (logTypeFilter != null) {
                logTypeFilter.forEach(types::add);
            }
            typeFilter.add("logType", types);
            JsonObject duplicateFilter = enabled(duplicateExpireSeconds >= 0);
            duplicateFilter.addProperty("expiredTime", Math.max(duplicateExpireSeconds, 0));
            JsonObject filter = new JsonObject();
            filter.add("logLevelFilter", levelFilter);
            filter.add("logTypeFilter", typeFilter);
            filter.add("logDuplicateFilter", duplicateFilter);
            JsonObject networkInsights = enabled(false);
            networkInsights.add("urls", new JsonArray());
            JsonObject result = new JsonObject();
            result.addProperty("api-version", "v2");
            result.add("log", enabled(normalLog));
            result.add("session", enabled(sessionLog));
            result.add("crash", enabled(crashLog));
            result.add("filter", filter);
            result.add("networkinsights", networkInsights);
            JsonObject settings = new JsonObject();
            settings.addProperty("status", 200);
            settings.add("result", result);
            return settings;
        }

        private static JsonObject enabled(boolean enable) {
            JsonObject object = new JsonObject();
            object.addProperty("enable", enable);
            return object;
        }
    }
}
