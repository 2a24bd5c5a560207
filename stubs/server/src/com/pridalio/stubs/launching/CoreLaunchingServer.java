/* Stand-in for the com.cynovio launching server (a project's configuration for the core SDK's indicators), written from com.cynovio.android.launching (LaunchingApi, LaunchingManager, LaunchingResult, LaunchingInfo2). */
package com.pridalio.stubs.launching;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pridalio.stubs.push.PushServer;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The com.cynovio launching server, on the one com.cynovio endpoint (the HTTPS server of
 * {@link PushServer}, paths starting with "launching").
 * <p>
 * GET /launching/{version}/appkeys/{appKey}/configurations?subKey=a.b.c answers the node that the
 * run put at the sub key's path ({@link #put}) in its configuration tree (the app key is the core
 * SDK's own, one for every project), as
 * {header:{isSuccessful, resultCode, resultMessage}, launching: node}; the core SDK asks sub key
 * "launching.V1.{projectId}", and reads settings.ToastCore of the node (feature and legacy
 * policies: enable, excludeTypes, excludeGroups, excludeFields; enableOptionalPolicy). A sub key
 * that leads to no object (an unknown project) gets HTTP 404.
 */
public final class CoreLaunchingServer {
    private static CoreLaunchingServer shared;

    private final JsonObject configurations = new JsonObject();
    private final List<String> askedSubKeys = new CopyOnWriteArrayList<>();

    private CoreLaunchingServer() {
    }

    /** The server of this test run, answering on the com.cynovio endpoint. */
    public static synchronized CoreLaunchingServer shared() throws IOException {
        if (shared == null) {
            shared = new CoreLaunchingServer();
        }
        PushServer.shared().addServer("launching", shared::answer);
        return shared;
    }

    /** Puts {@code node} at the dotted {@code subKey} path of the configuration tree. */
    public synchronized CoreLaunchingServer put(String subKey, JsonObject node) {
        JsonObject parent = configurations;
        String[] path = subKey.split("\\.");
        for (int i = 0; i < path.length - 1; i++) {
            parent = child(parent, path[i]);
        }
        parent.add(path[path.length - 1], node.deepCopy());
        return this;
    }

    /** The sub keys asked so far, in order. */
    public List<String> getAskedSubKeys() {
        return List.copyOf(askedSubKeys);
    }

    private static JsonObject child(JsonObject parent, String key) {
        if (!parent.has(key) || !parent.get(key).isJsonObject()) {
            parent.add(key, new JsonObject());
        }
        return parent.getAsJsonObject(key);
    }

    private synchronized MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        List<String> path = url.pathSegments();
        if (!"GET".equals(request.getMethod()) || path.size() != 5 || !"appkeys".equals(path.get(2))
                || !"configurations".equals(path.get(4))) {
            return new MockResponse().setResponseCode(404);
        }
        String subKey = url.queryParameter("subKey");
        askedSubKeys.add(String.valueOf(subKey));
        JsonElement node = configurations;
        for (String key : subKey == null || subKey.isEmpty() ? new String[0] : subKey.split("\\.")) {
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
        }
        if (node == null || !node.isJsonObject()) {
            return new MockResponse().setResponseCode(404);
        }
        JsonObject header = new JsonObject();
        header.addProperty("isSuccessful", true);
        header.addProperty("resultCode", 0);
        header.addProperty("resultMessage", "SUCCESS");
        JsonObject reply = new JsonObject();
        reply.add("header", header);
        reply.add("launching", node);
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(reply.toString());
    }
}
