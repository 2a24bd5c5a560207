/*
 * Creates the JSON HTTP requests that the push API client sends, with one entry point per HTTP
 * method. Each entry point passes its URL, app key and optional body to createRequest, which sets
 * the same headers on every request and turns URL errors into PushApiException.
 */
package com.cynovio.android.push.api.notificationhub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.http.DefaultHttpRequest;
import com.cynovio.android.http.HttpRequest;
import com.cynovio.android.push.api.PushApiException;

import java.net.MalformedURLException;

class HttpRequestFactory {
    @NonNull
    static HttpRequest createDeleteRequest(@NonNull String url, @NonNull String appKey)
            throws PushApiException {

        // GET and DELETE send no body; passing null makes createRequest skip setBody.
        return createRequest(url, "DELETE", appKey, null);
    }

    @NonNull
    static HttpRequest createGetRequest(@NonNull String url, @NonNull String appKey)
            throws PushApiException {

        return createRequest(url, "GET", appKey, null);
    }

    @NonNull
    static HttpRequest createPostRequest(@NonNull String url, @NonNull String appKey, @NonNull String body)
            throws PushApiException {

        return createRequest(url, "POST", appKey, body);
    }

    @NonNull
    static HttpRequest createPutRequest(@NonNull String url, @NonNull String appKey, @NonNull String body)
            throws PushApiException {

        return createRequest(url, "PUT", appKey, body);
    }

    @NonNull
    private static HttpRequest createRequest(
            @NonNull String url,
            @NonNull String method,
            @NonNull String appKey,
            @Nullable String body)
            throws PushApiException {

        try {
            // Every request carries the app key in X-NC-APP-KEY; charset is sent as a separate
            // header, not as a Content-Type parameter.
            DefaultHttpRequest.Builder builder = DefaultHttpRequest.newBuilder()
                    .addHeader("Content-Type", "application/json")
                    .addHeader("charset", "UTF-8")
                    .addHeader("X-NC-APP-KEY", appKey)
                    .setMethod(method)
                    .setUrl(url);

            if (body != null) {
                builder.setBody(body);
            }

            return builder.build();
        } catch (MalformedURLException e) {
            // A malformed URL reaches callers as PushApiException with code -6, so they handle a
            // single exception type; body-building failures use -5 instead.
            throw new PushApiException(-6, "Failed to create HttpRequest", e);
        }
    }
}
