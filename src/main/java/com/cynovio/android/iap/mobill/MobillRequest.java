/*
 * Base for POST requests with a JSON content type, where subclasses supply the URL and body
 * through HttpRequest. The creation time is captured once in the constructor and used both as the
 * X-NHN-TCIAP-Requested header and as input to the signature, so both headers describe the same
 * instant for the request's whole life. getHeaders builds a new map on each call and recomputes
 * the signature each time. toIndentedString and toString render the URL, headers and body for
 * logging.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.cynovio.android.http.HttpRequest;

abstract class MobillRequest implements HttpRequest {

    private static final int READ_TIMEOUT_MILLIS = 10000;
    private static final int CONNECT_TIMEOUT_MILLIS = 10000;
    /**
     * Fixed at construction, so repeated getHeaders calls send the same timestamp, and a request
     * object sent later still carries its original time.
     */
    private final long requestTimeMillis;
    @Nullable
    private final Map<String, String> headers;
    @NonNull
    private final String appKey;

    MobillRequest(@NonNull String appKey, @Nullable Map<String, String> headers) {
        this.appKey = appKey;
        this.headers = headers;
        this.requestTimeMillis = System.currentTimeMillis();
    }

    @Override
    public int getConnectTimeout() {
        return CONNECT_TIMEOUT_MILLIS;
    }

    @Nullable
    @Override
    public Map<String, String> getHeaders() {
        // Caller headers are copied first so that the fixed keys below override any with the same
        // name; for example, a caller-supplied Content-Type is replaced by application/json.
        Map<String, String> headers = new HashMap<>();

        if (this.headers != null) {
            headers.putAll(this.headers);
        }

        headers.put("Content-Type", "application/json");
        headers.put("X-NHN-TCIAP-AppKey", appKey);
        headers.put("X-NHN-TCIAP-Requested", String.valueOf(requestTimeMillis));

        // When signing throws NoSuchAlgorithmException or InvalidKeyException, computeSignature
        // returns null and the signature header is left out rather than the call failing.
        final String signature = computeSignature();
        if (signature != null) {
            headers.put("X-NHN-TCIAP-Signature", signature);
        }

        return headers;
    }

    @NonNull
    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public int getReadTimeout() {
        return READ_TIMEOUT_MILLIS;
    }

    @NonNull
    public String getAppKey() {
        return appKey;
    }

    @Nullable
    public String computeSignature() {
        try {
            return SignatureUtils.signRequest(this, requestTimeMillis);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        return null;
    }

    public String toIndentedString(int indentSpaces) {
        try {
            // Each call rebuilds the headers and so signs again; on JSONException the trace is
            // printed and null is returned.
            return new JSONObject()
                    .putOpt("url", getUrl())
                    .putOpt("header", new JSONObject(getHeaders()))
                    .putOpt("body", new JSONObject(getBody()))
                    .toString(indentSpaces);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @NonNull
    @Override
    public String toString() {
        return "url: " + getUrl() + "\n" +
                "headers: " + getHeaders() + "\n" +
                "body: " + getBody();
    }
}
