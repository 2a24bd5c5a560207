package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.cynovio.android.util.JsonFormatter;
import com.cynovio.android.util.Preconditions;

/**
 * Log request.
 */
public class LogRequest {
    /**
     * This is the builder's own list, not a copy, so data added to the builder after build() also
     * appears in the built request.
     */
    @NonNull
    private final List<Map<String, Object>> data;

    @NonNull
    private final URL url;

    /**
     * Creates a builder for {@link LogRequest}.
     *
     * @param urlString Log URL
     * @return {@link LogRequest.Builder}
     * @throws MalformedURLException MalformedURLException
     */
    public static Builder builder(@NonNull String urlString) throws MalformedURLException {
        // An unparsable string throws here, before any data is added.
        return new Builder(urlString);
    }

    /**
     * Creates a builder for {@link LogRequest}.
     *
     * @param url Log URL
     * @return {@link LogRequest.Builder}
     */
    public static Builder builderForUrl(@NonNull URL url) {
        return new Builder(url);
    }

    @NonNull
    List<Map<String, Object>> getData() {
        return data;
    }

    @NonNull
    URL getUrl() {
        return url;
    }

    @NonNull
    @Override
    public String toString() {
        // Renders the URL and the data as indented JSON, falling back to the default string on a
        // JSONException.
        try {
            return new JSONObject()
                    .putOpt("url", this.url)
                    .putOpt("data", new JsonFormatter(this.data).toJson())
                    .toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString();
    }

    private LogRequest(@NonNull URL url, @NonNull List<Map<String, Object>> data) {
        this.url = url;
        this.data = data;
    }

    /**
     * Builder for {@link LogRequest}.
     */
    public static class Builder {
        @NonNull
        private final URL url;

        @NonNull
        private final List<Map<String, Object>> data = new ArrayList<>();

        /**
         * Adds all of log data.
         *
         * @param data Log data
         * @return {@link LogRequest.Builder}
         */
        public Builder addAllData(@NonNull List<? extends Map<String, Object>> data) {
            // Adds the maps themselves, so later changes to a map show up in the request.
            this.data.addAll(data);
            return this;
        }

        /**
         * Adds a log data.
         *
         * @param data Log data
         * @return {@link LogRequest.Builder}
         */
        public Builder addData(@NonNull Map<String, Object> data) {
            this.data.add(data);
            return this;
        }

        /**
         * Creates a {@link LogRequest}.
         *
         * @return {@link LogRequest}
         */
        public LogRequest build() {
            Preconditions.checkNotNull(url, "URL cannot be null.");
            Preconditions.checkNotNull(data, "Data cannot be null.");

            // A request must carry at least one log; an empty builder fails here instead of
            // sending an empty array.
            if (data.isEmpty()) {
                throw new IllegalArgumentException("Data is empty.");
            }

            return new LogRequest(url, data);
        }

        private Builder(@NonNull String urlString) throws MalformedURLException {
            this(new URL(urlString));
        }

        private Builder(@NonNull URL url) {
            this.url = url;
        }
    }
}
