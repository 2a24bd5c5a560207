/*
 * Holds one outgoing websocket request: four identifying strings and a timeout fixed at
 * construction, a transaction id drawn as a random UUID for each instance, and three string-keyed
 * maps (headers, parameters, payload) that callers fill through put methods.
 */
package com.pridalio.android.gamebase.websocket2;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 웹소켓 통신시에 서버로 전달되는 요청 정보
 */
public class ApiRequest {

    private final String name;
    private final String path;
    private final String domain;
    private final String version;
    private int timeout;
    /**
     * Each instance draws its own UUID, so two requests built with identical arguments still get
     * distinct transaction ids.
     */
    private String requestId = UUID.randomUUID().toString();

    /**
     * Each map stays null until its first put call, so getHeaders, getParameters and getPayload
     * return null for a request that never received an entry of that kind.
     */
    private Map<String, Object> headers;
    private Map<String, Object> params;
    private Map<String, Object> options;

    public ApiRequest(@NonNull String name, @NonNull String domain, @NonNull String path, @NonNull String version, @Nullable String accessToken, int timeout) {
        this.name = name;
        this.path = path;
        this.domain = domain;
        this.version = version;
        this.timeout = timeout;

        // The token header is added only for a non-null, non-empty token; otherwise headers may
        // stay null.
        if (!TextUtils.isEmpty(accessToken)) {
            putHeader("X-TCGB-Access-Token", accessToken);
        }
    }

    /**
     * Writes to the options map returned by getPayload; a repeated key replaces the earlier value.
     */
    public final void putPayload(@NonNull String key, @NonNull Object value) {
        if (this.options == null) {
            this.options = new HashMap<>();
        }

        this.options.put(key, value);
    }

    /**
     * Returns the constructor's path argument.
     */
    public String getVersion() {
        return this.path;
    }

    public void putHeader(@NonNull String key, @NonNull Object value) {
        if (this.headers == null) {
            this.headers = new HashMap<>();
        }
        this.headers.put(key, value);
    }

    /**
     * Returns the constructor's domain argument.
     */
    public String getApiId() {
        return this.domain;
    }

    public final void putParameter(@NonNull String key, @NonNull Object value) {
        if (this.params == null) {
            this.params = new HashMap<>();
        }
        this.params.put(key, value);
    }

    /**
     * Returns the constructor's version argument.
     */
    public String getAppId() {
        return this.version;
    }

    public Map<String, Object> getHeaders() {
        return this.headers;
    }

    public Map<String, Object> getParameters() {
        return this.params;
    }

    public Map<String, Object> getPayload() {
        return this.options;
    }

    /**
     * Returns the constructor's name argument.
     */
    public String getProductId() {
        return this.name;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public String getTransactionId() {
        return this.requestId;
    }
}
