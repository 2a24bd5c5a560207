/*
 * Builds the launching configuration URL and fetches it with one GET request. requestLaunching
 * turns the sub-keys into a query value, buildUrl assembles the path for the zone's host, and
 * fetchResponse sends it through HttpClient with 5-second connect and read timeouts. The result is
 * parsed into LaunchingHttpResponse.
 */
package com.cynovio.android.launching;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.URL;

import com.cynovio.android.util.StringDecoder;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.http.DefaultHttpRequest;
import com.cynovio.android.http.HttpClient;

/**
 * The type Launching api.
 */
class LaunchingApi {

    private static final String TAG = "LaunchingApi";

    /**
     * Connect and read timeouts are applied separately, so one call can wait up to about ten
     * seconds in all.
     */
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private static final int READ_TIMEOUT_MS = 5000;

    private static final String DEFAULT_HOST = StringDecoder.decode("ailccodtatcm", "p-n.lu.os.o");
    private static final String SPECIAL_ZONE_HOST = StringDecoder.decode("apaailccodtatcm", "lh-p-n.lu.os.o");

    private final ServiceZone serviceZone;
    private final String apiVersion;
    private final String appKey;

    LaunchingApi(@NonNull ServiceZone serviceZone, @NonNull String apiVersion, @NonNull String appKey) {
        this.serviceZone = serviceZone;
        this.apiVersion = apiVersion;
        this.appKey = appKey;
    }

    @NonNull
    public LaunchingHttpResponse requestLaunching(@Nullable String... subKeys) throws IOException {
        String urlString = buildUrl(subKeys);

        URL url = new URL(urlString);

        return fetchResponse(url);
    }

    @NonNull
    private LaunchingHttpResponse fetchResponse(@NonNull URL url) throws IOException {

        DefaultHttpRequest request = DefaultHttpRequest.builder()
                .setUrl(url)
                .setMethod("GET")
                .setConnectTimeout(CONNECT_TIMEOUT_MS)
                .setReadTimeout(READ_TIMEOUT_MS)
                .build();

        return HttpClient.execute(request, LaunchingHttpResponse.class);
    }

    @NonNull
    private String buildUrl(@Nullable String... subKeys) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority(selectHost(serviceZone))
                .appendPath("launching")
                .appendPath(apiVersion)
                .appendPath("appkeys");

        builder.appendPath(appKey);

        builder.appendPath("configurations");

        StringBuilder stringBuilder = new StringBuilder();
        if (subKeys != null) {
            // Sub-keys are joined with '.'; e.g. ("launching", "V1", "abc") gives
            // "launching.V1.abc". A null element is appended as the text "null".
            for (String subKey : subKeys) {
                stringBuilder.append(subKey).append(".");
            }
        }
        // Removes the trailing dot. With null or no sub-keys the parameter is still sent, but with
        // an empty value.
        if (stringBuilder.length() > 0) {
            stringBuilder.setLength(stringBuilder.length() - 1);
        }
        builder.appendQueryParameter("subKey", stringBuilder.toString());

        return builder.toString();
    }

    @NonNull
    private String selectHost(@NonNull ServiceZone serviceZone) {
        String host = DEFAULT_HOST;

        // Only ALPHA switches hosts; every other zone uses the default host.
        if (ServiceZone.ALPHA == serviceZone) {
            host = SPECIAL_ZONE_HOST;
        }

        return host;
    }
}
