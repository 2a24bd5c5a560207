/*
 * Mutable holder for a status code, status message and body, which HttpClient and
 * LoggingHttpClient fill through the setters after a call.
 */
package com.cynovio.android.http;

import androidx.annotation.Nullable;

import java.net.HttpURLConnection;

/**
 * Default {@link HttpResponse} implementation.<br>
 * HTTP response information.
 */
public class DefaultHttpResponse implements HttpResponse {
    /**
     * Stays 0, and message and body stay null, until the setters run.
     */
    private int statusCode;
    private String message;
    private String body;

    @Nullable
    @Override
    public String getBody() {
        return body;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Nullable
    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setBody(@Nullable String body) {
        this.body = body;
    }

    @Override
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public boolean isSuccessful() {
        // Only exactly 200 counts, so 201 or 204 return false.
        return statusCode == HttpURLConnection.HTTP_OK;
    }
}
