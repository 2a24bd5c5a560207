/*
 * Describes the settings call as a plain GET to a fixed URL, with no headers, no body and 5000 ms
 * connect and read timeouts; SettingsFetcher hands it to HttpClient.
 */
package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.http.HttpRequest;

import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class SettingsHttpRequest implements HttpRequest {
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int READ_TIMEOUT_MS = 5000;

    private final URL url;

    SettingsHttpRequest(@NonNull URL url) {
        this.url = url;
    }

    @Override
    public int getConnectTimeout() {
        return CONNECT_TIMEOUT_MS;
    }

    @Nullable
    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @NonNull
    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public int getReadTimeout() {
        return READ_TIMEOUT_MS;
    }

    @Nullable
    @Override
    public String getBody() {
        return null;
    }

    @NonNull
    @Override
    public URL getUrl() {
        return url;
    }

    /**
     * The dump holds only the URL, since the request has no body or headers to show.
     */
    @Override
    public String toString() {
        try {
            return new JSONObject()
                    .putOpt("url", this.url)
                    .toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString();
    }

}
