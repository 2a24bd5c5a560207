/*
 * Holds the settings for one HTTP call, assembled through the nested Builder and afterwards only
 * read through the HttpRequest getters. builder() returns a fresh Builder, whose setters fill
 * fields and return the same Builder for chaining. build() checks url and method and copies every
 * field into a new request. The header map is passed by reference rather than copied, so a Builder
 * and each request it built share one map.
 */
package com.cynovio.android.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import com.cynovio.android.util.Preconditions;

/**
 * Default {@link HttpRequest} implementation.<br>
 * HTTP request information.
 */
public class DefaultHttpRequest implements HttpRequest {
    private URL url;
    private String method;
    private int readTimeout;
    private int connectTimeout;
    private Map<String, String> headers;
    private String body;

    public static class Builder {
        private URL url;
        private String method;
        /**
         * Both timeouts default to 5000 milliseconds when their setters are never called.
         */
        private int readTimeout = 5000;
        private int connectTimeout = 5000;
        private Map<String, String> headers;
        private String body;

        @NonNull
        public Builder addHeader(String key, String value) {
            // The map is created lazily, so a request built without any addHeader call returns
            // null from getHeaders.
            if(headers == null)
                headers = new HashMap<>();

            // HashMap.put replaces an earlier value, so addHeader("Accept", "a") followed by
            // addHeader("Accept", "b") leaves only "b".
            headers.put(key, value);
            return this;
        }

        @NonNull
        public DefaultHttpRequest build() {
            // Both checks run before construction, so a request is only created once url and
            // method have passed them; body and headers stay optional.
            Preconditions.checkNotNull(url, "Url cannot be null.");
            Preconditions.checkNotNullOrEmpty(method, "Method cannot be null or empty.");

            return new DefaultHttpRequest(this);
        }

        @NonNull
        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        @NonNull
        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        @NonNull
        public Builder setMethod(@NonNull String method) {
            this.method = method;
            return this;
        }


        @NonNull
        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        @NonNull
        public Builder setUrl(@NonNull String url) throws MalformedURLException {
            // The URL constructor throws on malformed input before the assignment, which leaves
            // any earlier url in place.
            this.url = new URL(url);
            return this;
        }

        @NonNull
        public Builder setUrl(@NonNull URL url) {
            this.url = url;
            return this;
        }

        /**
         * Private, so builder() is the only way to obtain a Builder.
         */
        private Builder() {
        }
    }

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    private DefaultHttpRequest(@NonNull Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.readTimeout = builder.readTimeout;
        this.connectTimeout = builder.connectTimeout;
        // This is the Builder's own map instance, so calling addHeader on the Builder after
        // build() also changes this request's headers.
        this.headers = builder.headers;
        this.body = builder.body;
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Nullable
    @Override
    public String getBody() {
        return body;
    }

    @Nullable
    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @NonNull
    @Override
    public String getMethod() {
        return method;
    }

    @NonNull
    @Override
    public URL getUrl() {
        return url;
    }

    @Override
    public int getReadTimeout() {
        return readTimeout;
    }
}
