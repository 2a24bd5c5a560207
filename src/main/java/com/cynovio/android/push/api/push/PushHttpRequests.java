/*
 * Turns a URL, an HTTP method and an optional JSON string into an HttpRequest for PushApiClient,
 * all through one shared builder path. Every request gets the same JSON content headers, and GET
 * and DELETE get no body. A URL that the builder rejects with MalformedURLException surfaces as
 * PushApiException code -6.
 */
package com.cynovio.android.push.api.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.http.DefaultHttpRequest;
import com.cynovio.android.http.HttpRequest;
import com.cynovio.android.push.api.PushApiException;

import java.net.MalformedURLException;

class PushHttpRequests {
    @NonNull
    static HttpRequest delete(@NonNull String url) throws PushApiException {
        return createRequest(url, "DELETE", null);
    }

    @NonNull
    static HttpRequest post(@NonNull String url, @NonNull String data) throws PushApiException {
        return createRequest(url, "POST", data);
    }

    @NonNull
    private static HttpRequest createRequest(@NonNull String url, @NonNull String method, @Nullable String body)
            throws PushApiException {
        try {
            // The JSON content headers are added even to GET and DELETE requests that carry no
            // body.
            DefaultHttpRequest.Builder builder = DefaultHttpRequest.builder()
                    .addHeader("Content-Type", "application/json")
                    .addHeader("charset", "UTF-8")
                    .setMethod(method)
                    .setUrl(url);

            // A null body, as passed by get and delete, leaves the builder's body unset.
            if (body != null) {
                builder.setBody(body);
            }
            return builder.build();
        } catch (MalformedURLException e) {
            throw new PushApiException(
                    -6, "Failed to create HttpRequest", e);
        }
    }

    @NonNull
    static HttpRequest get(@NonNull String url) throws PushApiException {
        return createRequest(url, "GET", null);
    }

    @NonNull
    static HttpRequest put(@NonNull String url, @NonNull String data) throws PushApiException {
        return createRequest(url, "PUT", data);
    }
}
