package com.cynovio.android.networkinsights;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Measures, once per set of URLs, how each URL answers: HTTP status, status message and latency.
 * Each measurement is handed to the callback; a URL that cannot be reached gives status -1.
 */
public class NetworkInsights {

    private static final int TIMEOUT_MILLIS = 10000;

    /**
     * Receives one result per measured URL.
     */
    public interface Callback {
        void onResult(@NonNull Result result);
    }

    /**
     * The answer of one URL.
     */
    public static final class Result {
        private final String url;
        private final int status;
        private final String statusMessage;
        private final long latency;

        Result(@NonNull String url, int status, @Nullable String statusMessage, long latency) {
            this.url = url;
            this.status = status;
            this.statusMessage = statusMessage;
            this.latency = latency;
        }

        @NonNull
        public String getUrl() {
            return url;
        }

        public int getStatus() {
            return status;
        }

        @Nullable
        public String getStatusMessage() {
            return statusMessage;
        }

        /**
         * Milliseconds from the request until the status line arrived.
         */
        public long getLatency() {
            return latency;
        }
    }

    private final Context context;
    private final Callback callback;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public NetworkInsights(@NonNull Context context, @NonNull Callback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;
    }

    /**
     * Measures each of the URLs in turn, on a background thread.
     */
    public void setUrls(@Nullable List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        final List<String> targets = new ArrayList<>(urls);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (String url : targets) {
                    callback.onResult(measure(url));
                }
            }
        });
    }

    @NonNull
    private static Result measure(@NonNull String url) {
        HttpURLConnection connection = null;
        long start = System.currentTimeMillis();
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setUseCaches(false);
            int status = connection.getResponseCode();
            long latency = System.currentTimeMillis() - start;
            return new Result(url, status, connection.getResponseMessage(), latency);
        } catch (IOException | ClassCastException e) {
            return new Result(url, -1, e.getMessage(), System.currentTimeMillis() - start);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
