package com.cynovio.android.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.URL;
import java.util.Map;

/**
 * HTTP request information.
 */
public interface HttpRequest {
    /**
     * HTTP header content type.
     */
    String HEADER_CONTENT_TYPE = "Content-Type";

    /**
     * HTTP header content length
     */
    String HEADER_CONTENT_LENGTH = "Content-Length";

    /**
     * Content type used when sending data as a form.
     */
    String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";

    /**
     * Content type for sending data as JSON.
     */
    String CONTENT_TYPE_JSON = "application/json";

    /**
     * HTTP character set used.
     */
    String CHARSET_UTF8 = "UTF-8";

    /**
     * Gets the HTTP connection timeout. (milliseconds)
     * @return HTTP connection timeout. (milliseconds)
     */
    int getConnectTimeout();

    /**
     * Get the HTTP body content to send.
     * @return HTTP body content to send.
     */
    @Nullable
    String getBody();

    /**
     * Gets additional HTTP headers.
     * @return additional HTTP headers.
     */
    @Nullable
    Map<String, String> getHeaders();

    /**
     * Gets the HTTP method to be used. etc. POST, GET, DELETE, PUT ...
     * @return HTTP method to be used.
     */
    @NonNull
    String getMethod();

    /**
     * Gets the HTTP read timeout. (milliseconds)
     * @return HTTP read timeout. (milliseconds)
     */
    int getReadTimeout();

    /**
     * Gets the HTTP URL to call.
     * @return HTTP URL to call.
     */
    @NonNull
    URL getUrl();
}
