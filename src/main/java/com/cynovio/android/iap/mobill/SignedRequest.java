/*
 * Base for signed GET requests with no body. It stores the app key, optional caller headers and a
 * timestamp taken at construction. Subclasses supply only getUrl. getHeaders merges the caller
 * headers with the app key, timestamp and a signature that SignatureUtils computes over the URL
 * using that same timestamp.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.http.HttpRequest;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

abstract class SignedRequest implements HttpRequest {

    /**
     * Both timeouts are fixed at 10000 in whatever unit HttpRequest defines, and subclasses cannot
     * change them.
     */
    private static final int connectTimeout = 10000;
    private static final int readTimeout = 10000;

    private final long requestedAt;
    private final @NonNull String appKey;
    private final @Nullable Map<String, String> headers;

    SignedRequest(final @NonNull String appKey, final @Nullable Map<String, String> headers) {
        this.appKey = appKey;
        this.headers = headers;
        // Captured once, so every getHeaders call reports and signs with the same time. A request
        // object built long before it is sent carries that old timestamp.
        this.requestedAt = System.currentTimeMillis();
    }

    @NonNull
    @Override
    public String getMethod() {
        return "GET";
    }

    @Nullable
    @Override
    public String getBody() {
        return null;
    }

    @Nullable
    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on each call. Caller headers are copied first, so the fixed headers
        // below overwrite any caller header with the same name.
        HashMap<String, String> headers = new HashMap<>();
        if (this.headers != null) {
            headers.putAll(this.headers);
        }

        headers.put("X-NHN-TCIAP-AppKey", appKey);
        headers.put("X-NHN-TCIAP-Requested", String.valueOf(requestedAt));

        // The signature is recomputed on each call, but its inputs are fixed, so it comes out the
        // same every time.
        String signature = computeSignature();
        // computeSignature returns null when signing throws, and in that case the signature header
        // is simply left out.
        if (signature != null) {
            headers.put("X-NHN-TCIAP-Signature", signature);
        }

        return headers;

    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public int getReadTimeout() {
        return readTimeout;
    }

    @NonNull
    public String getAppKey() {
        return this.appKey;
    }

    /**
     * Convert to JSON format.
     *
     * @param indentSpaces number of spaces to indent
     * @return JSON
     */
    public String toJson(int indentSpaces) {
        String json = null;
        try {
            JSONObject json_object = new JSONObject();
            json_object.putOpt("url", this.getUrl());
            // Because this goes through getHeaders, the JSON includes the signature header. On a
            // JSONException the stack trace is printed and null is returned.
            json_object.putOpt("headers", new JSONObject(this.getHeaders()));

            json = json_object.toString(indentSpaces);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    @Nullable
    public String computeSignature() {
        String signature = null;
        try {
            // Signs getUrl with this object's timestamp. NoSuchAlgorithmException and
            // InvalidKeyException are printed and turned into a null result.
            signature = SignatureUtils.signSignedRequest(this, this.requestedAt);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return signature;
    }

    @NonNull
    @Override
    public String toString() {
        return "url: " + this.getUrl() + "\n" +
                "headers: " + this.getHeaders();
    }
}
