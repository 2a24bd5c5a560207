package com.cynovio.android.push.api.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.http.HttpRequest;
import com.cynovio.android.http.HttpRequestFactory;
import com.cynovio.android.push.api.PushApiException;

import java.net.MalformedURLException;

/**
 * Factory for the JSON HTTP requests this package sends. Every request gets the same two headers,
 * even GET and DELETE that have no body.
 */
class HttpRequests {
    /**
     * Creates a HttpRequest object for the GET method.<br>
     *
     * @param urlString urlString api url
     * @return HttpRequest object
     * @throws PushApiException if {@link HttpRequestFactory.Builder#build()} failed
     */
    @NonNull
    static HttpRequest createGetRequest(@NonNull final String urlString) throws PushApiException {
        return buildRequest(urlString, "GET", null);
    }

    /**
     * Creates a HttpRequest object for the POST method.<br>
     *
     * @param urlString urlString api url
     * @param body      body request body
     * @return HttpRequest object
     * @throws PushApiException if {@link HttpRequestFactory.Builder#build()} failed
     */
    @NonNull
    static HttpRequest createPostRequest(@NonNull final String urlString, @NonNull final String body) throws PushApiException {
        return buildRequest(urlString, "POST", body);
    }

    /**
     * Creates a HttpRequest object for the PUT method.
     *
     * @param urlString urlString api url
     * @param body      body request body
     * @return HttpRequest object
     * @throws PushApiException if {@link HttpRequestFactory.Builder#build()} failed
     */
    @NonNull
    static HttpRequest createPutRequest(@NonNull final String urlString, @NonNull final String body) throws PushApiException {
        return buildRequest(urlString, "PUT", body);
    }

    /**
     * Creates a HttpRequest object for the DELETE method.
     *
     * @param urlString urlString api url
     * @return HttpRequest object
     * @throws PushApiException if {@link HttpRequestFactory.Builder#build()} failed
     */
    @NonNull
    static HttpRequest createDeleteRequest(@NonNull final String urlString) throws PushApiException {
        return buildRequest(urlString, "DELETE", null);
    }

    /**
     * The body is set only when it is non-null, so GET and DELETE go out without one. A
     * MalformedURLException from the builder becomes PushApiException code -6, which is distinct
     * from -4 (HTTP) and -5 (JSON).
     */
    @NonNull
    private static HttpRequest buildRequest(@NonNull String urlString, @NonNull String method, @Nullable String body) throws PushApiException {
        try {
            HttpRequestFactory.Builder builder = HttpRequestFactory.newBuilder()
                    .addHeader("Content-Type", "application/json")
                    .addHeader("charset", "UTF-8")
                    .setMethod(method)
                    .setUrl(urlString);
            // Only POST and PUT pass a body here.
            if (body != null) {
                builder.setBody(body);
            }
            return builder.build();
        } catch (MalformedURLException e) {
            throw new PushApiException(-6, "Failed to create HttpRequest",
                    e);
        }
    }
}
