/*
 * Supplies the parts shared by every server request: POST, fixed timeouts, and headers. Subclasses
 * provide only the URL and body. getHeaders builds a new map on each call, combining the caller's
 * extras with the content type, the app key, the construction timestamp and a signature that
 * SignatureUtils computes from this request and that same timestamp.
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

/**
 * Mobill 서버에 API를 호출하기 위한 request base
 */
abstract class BaseRequest implements HttpRequest {
    /**
     * Both timeouts are 10 * 1000 ms, which is 10 seconds.
     */
    private static final int connectTimeout = 10 * 1000;
    private static final int readTimeout = 10 * 1000;
    private final long requestTime;
    @NonNull
    private final String appKey;
    @Nullable
    private final Map<String, String> headers;

    BaseRequest(@NonNull String appKey, @Nullable Map<String, String> extra) {
        this.appKey = appKey;
        this.headers = extra;
        // The time is taken once at construction. Every getHeaders call therefore repeats the same
        // Requested value and signs with it, even if the request is sent much later.
        this.requestTime = System.currentTimeMillis();
    }

    @Nullable
    @Override
    public Map<String, String> getHeaders() {
        // The fixed headers are put after the extras, so they override any extra that uses the
        // same name. The caller's map itself is left unchanged.
        Map<String, String> map = new HashMap<>();
        if (headers != null) {
            map.putAll(headers);
        }

        map.put("Content-Type", "application/json");
        map.put("X-NHN-TCIAP-AppKey", appKey);
        map.put("X-NHN-TCIAP-Requested", String.valueOf(requestTime));

        String signature = createSignature();
        // If signing fails, the signature header is left out rather than the call failing.
        if (signature != null) {
            map.put("X-NHN-TCIAP-Signature", signature);
        }

        return map;
    }

    @NonNull
    public String getAppKey() {
        return appKey;
    }

    @Override
    @NonNull
    public String getMethod() {
        return "POST";
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public int getReadTimeout() {
        return readTimeout;
    }

    @Nullable
    public String createSignature() {
        try {
            // Both algorithm and key failures are printed and turned into a null result.
            return SignatureUtils.createRequestSignature(this, requestTime);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param indent 들여쓰기 공백 수
     * @return json 형태의 내용을 문자열로 return.
     */
    public String toJsonString(int indent) {
        // If the body is not valid JSON, the JSONObject constructor throws and this returns null.
        try {
            return new JSONObject()
                    .putOpt("url", getUrl())
                    .putOpt("header", new JSONObject(getHeaders()))
                    .putOpt("body", new JSONObject(getBody()))
                    .toString(indent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @NonNull
    @Override
    public String toString() {
        return "url: " + getUrl() +
                "\nheaders: " + getHeaders() +
                "\nbody: " + getBody();

    }
}
