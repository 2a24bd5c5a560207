/*
 * Fetches logger settings over HTTP and returns them as a ConfigResponse, reporting every failure
 * as a SettingsException. fetch only builds the config URL from the version, zone and key, then
 * delegates to fetchFromUrl. fetchFromUrl checks the thread, sends a GET, rejects unsuccessful
 * statuses and parses the body. Unlike the log path, failures carry no result code, only a message
 * and sometimes a cause.
 */
package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.http.HttpClient;
import com.cynovio.android.logger.ApiVersion;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;

import com.cynovio.android.util.Preconditions;

public class SettingsFetcher {
    private static final String TAG = "SettingsApi";

    @NonNull
    @WorkerThread
    private static SettingsHttpResponse executeHttp(@NonNull SettingsHttpRequest request) throws IOException {
        return HttpClient.execute(request, SettingsHttpResponse.class);
    }

    /**
     * Fetches logger settings.
     *
     * @param configVersion Config version
     * @param serviceZone   Service zone
     * @param apiKey        API key
     * @return Settings
     * @throws SettingsException SettingsException
     */
    @NonNull
    @WorkerThread
    public static ConfigResponse fetch(@NonNull ApiVersion configVersion, @NonNull ServiceZone serviceZone,
                                       @NonNull String apiKey) throws SettingsException {
        try {
            URL url = ConfigUrls.buildConfigUrl(configVersion, serviceZone, apiKey);
            return fetchFromUrl(url);
        } catch (MalformedURLException e) {
            // A URL that cannot be built becomes a SettingsException whose message is the
            // exception's toString, so the message names the exception class.
            throw new SettingsException(e.toString(), e);
        }
    }

    /**
     * Fetches config.
     *
     * @param url URL to request
     * @return Config response
     * @throws SettingsException SettingsException
     */
    @NonNull
    @WorkerThread
    public static ConfigResponse fetchFromUrl(@NonNull URL url) throws SettingsException {
        // The thread check runs first, before any request is built.
        Preconditions.checkWorkerThread(SettingsFetcher.class.getCanonicalName() + "#call() method should be called from the worker thread");

        try {
            SettingsHttpRequest request = new SettingsHttpRequest(url);
            SettingsLogger.log(TAG, "Settings request: " + request);

            SettingsHttpResponse response = executeHttp(request);
            SettingsLogger.log(TAG, "Settings response: " + response);

            // DefaultHttpResponse.isSuccessful decides success. A rejected reply gives a message
            // such as "Forbidden (403)" with no cause, and the exception passes straight through
            // because the catch below takes only IOException and JSONException.
            if (!response.isSuccessful()) {
                String message = String.format(Locale.getDefault(),
                        "%s (%d)",
                        response.getMessage(),
                        response.getStatusCode());
                throw new SettingsException(message);
            }

            return response.parseSettings();
        } catch (IOException | JSONException e) {
            // Both transport and parse failures are wrapped the same way, so callers can tell them
            // apart only by the message or the cause.
            throw new SettingsException(e.toString(), e);
        }
    }

}
