package com.cynovio.android.http;

import androidx.annotation.Nullable;

/**
 * HTTP response information.
 */
public interface HttpResponse {
    /**
     * Gets the HTTP response body.
     * @return HTTP response body.
     */
    @Nullable
    String getBody();

    /**
     * Gets the HTTP response status code.
     * @return HTTP response status code.
     */
    int getStatusCode();

    /**
     * Gets the HTTP response message.
     * @return HTTP response message.
     */
    @Nullable
    String getMessage();

    /**
     * Sets the HTTP response body.
     * @param body HTTP response body.
     */
    void setBody(@Nullable String body);

    /**
     * Sets the HTTP response status code.
     * @param statusCode HTTP response status code.
     */
    void setStatusCode(int statusCode);

    /**
     * Sets the HTTP response message.
     * @param message HTTP response message.
     */
    void setMessage(@Nullable String message);

    /**
     * Returns true if the response code is 200.
     * @return true if the response code is 200.
     */
    boolean isSuccessful();
}
