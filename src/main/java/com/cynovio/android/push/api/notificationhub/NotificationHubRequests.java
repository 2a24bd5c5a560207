/*
 * Creates HttpRequest objects for the four HTTP methods that NotificationHubApi uses. All four go
 * through createRequest, which sets the JSON content type, a charset header and the app key
 * header, then the method and URL, and attaches a body only when one is given. DELETE and GET pass
 * a null body.
 */
package com.cynovio.android.push.api.notificationhub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.http.DefaultHttpRequest;
import com.cynovio.android.http.HttpRequest;
import com.cynovio.android.push.api.PushApiException;

import java.net.MalformedURLException;

class NotificationHubRequests {

    @NonNull
    static HttpRequest createDeleteRequest(@NonNull String url, @NonNull String appKey) throws PushApiException {
        return createRequest(url, "DELETE", appKey, null);
    }

    @NonNull
    static HttpRequest createGetRequest(@NonNull String url, @NonNull String appKey) throws PushApiException {
        return createRequest(url, "GET", appKey, null);
    }

    @NonNull
    static HttpRequest createPostRequest(@NonNull String url, @NonNull String appKey, @NonNull String body) throws PushApiException {
        return createRequest(url, "POST", appKey, body);
    }

    @NonNull
    static HttpRequest createPutRequest(@NonNull String url, @NonNull String appKey, @NonNull String body) throws PushApiException {
        return createRequest(url, "PUT", appKey, body);
    }

    @NonNull
    private static HttpRequest createRequest(@NonNull String url, @NonNull String httpMethod, @NonNull String appKey, @Nullable String body) throws PushApiException {
        try {
            DefaultHttpRequest.Builder builder = DefaultHttpRequest.builder()
                    .addHeader("Content-Type", "application/json")
                    .addHeader("charset", "UTF-8")
                    .addHeader("X-NC-APP-KEY", appKey)
                    .setMethod(httpMethod)
                    .setUrl(url);
            if (body != null) {
                builder.setBody(body);
            }
            return builder.build();
        } catch (MalformedURLException e) {
            // A malformed URL is reported as PushApiException with code -6 instead of escaping as
            // MalformedURLException.
            throw new PushApiException(-6, "Failed to create HttpRequest", e);
        }
    }

}
