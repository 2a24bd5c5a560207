/*
 * Describes a body-less GET to a given settings URL with 5-second connect and read timeouts and no
 * extra headers. HttpClient reads these values through the HttpRequest interface.
 */
package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.http.HttpRequest;

import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class SettingsRequest implements HttpRequest {
    private final URL url;

    /**
     * Both timeouts are in milliseconds, so 5000 means 5 seconds each.
     */
    private static final int CONNECT_TIMEOUT_MILLIS = 5000;
    private static final int READ_TIMEOUT_MILLIS = 5000;

    SettingsRequest(@NonNull URL url) {
        this.url = url;
    }

    @Nullable
    @Override
    public String getBody() {
        // A GET carries no body, so this is always null.
        return null;
    }

    @NonNull
    @Override
    public URL getUrl() {
        return this.url;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject()
                    .putOpt("url", url)
                    .toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
            // Falls back to Object's default text if building the JSON fails.
            return super.toString();
        }
    }

    @Override
    public int getConnectTimeout() {
        return CONNECT_TIMEOUT_MILLIS;
    }

    @Nullable
    @Override
    public Map<String, String> getHeaders() {
        // Null means this request adds no headers of its own.
        return null;
    }

    @NonNull
    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public int getReadTimeout() {
        return READ_TIMEOUT_MILLIS;
    }

}
