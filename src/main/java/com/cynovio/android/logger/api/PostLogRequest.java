/*
 * Adapts a LogRequest into an HttpRequest for a JSON POST. The body is serialised once, in the
 * constructor: each log map becomes one JSON object in a top-level array, with its keys normalised
 * and its nested '_' maps merged in. Fixed 5000 ms timeouts, a Content-Type header and the POST
 * method complete what the HTTP client needs.
 */
package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.http.HttpRequest;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PostLogRequest implements HttpRequest {
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int READ_TIMEOUT_MS = 5000;

    private final String body;
    private final URL url;

    PostLogRequest(@NonNull LogRequest request) throws JSONException {
        this.url = request.getUrl();
        this.body = buildBody(request.getData());
    }

    private static String escapace(@NonNull String s) {
        return s.replace(' ', '_');
    }

    /**
     * Array order follows the request's data list, with one element per map.
     */
    private String buildBody(@NonNull List<Map<String, Object>> data) throws JSONException {
        final JSONArray array = new JSONArray();
        for (Map<String, Object> log : data) {
            array.put(buildObject(log));
        }
        return array.toString();
    }

    private JSONObject buildObject(@NonNull Map<String, Object> log) throws JSONException {
        final JSONObject object = new JSONObject();

        // Map values under keys starting with '_' are flattened into the object after the plain entries
        final List<Map<String, Object>> sub = new ArrayList<>();
        for (String key : log.keySet()) {
            final Object value = log.get(key);
            // The isEmpty test keeps charAt(0) from failing on an empty key. The '_' test looks at
            // the untrimmed key, so " _ctx" stays a plain entry.
            if (value instanceof Map && !key.isEmpty() && key.charAt(0) == '_') {
                //noinspection unchecked
                sub.add((Map<String, Object>) value);
            } else {
                // Keys are trimmed and then their inner spaces become '_', so " user id " is
                // stored as "user_id".
                object.put(escapace(key.trim()), value);
            }
        }

        for (Map<String, Object> m : sub) {
            for (String key : m.keySet()) {
                String k = escapace(key.trim());
                // Plain entries are written first, so they keep their names, and a clashing merged
                // key gets a single "reserved_" prefix. With {"user id":5, "_ctx":{"user_id":7}}
                // the result is {"user_id":5, "reserved_user_id":7}. If "reserved_user_id" already
                // exists, it is overwritten.
                if (object.has(k)) {
                    k = "reserved_" + k;
                }
                object.put(k, m.get(key));
            }
        }

        return object;
    }

    @Override
    public int getConnectTimeout() {
        return CONNECT_TIMEOUT_MS;
    }

    @Nullable
    @Override
    public Map<String, String> getHeaders() {
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        return headers;
    }

    @NonNull
    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public int getReadTimeout() {
        return READ_TIMEOUT_MS;
    }

    @Nullable
    @Override
    public String getBody() {
        return body;
    }

    @NonNull
    @Override
    public URL getUrl() {
        return url;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject()
                    .putOpt("url", this.url)
                    .putOpt("body", new JSONArray(this.body))
                    .toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString();
    }
}
