/*
 * Builds the log-configuration URL for an app key. It picks one of three base addresses by service
 * zone, then appends the API version value, the app key and a fixed "logsconf" segment. The three
 * bases are produced once, when the class loads, by StringDecoder from pairs of strings.
 */
package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.ApiVersion;
import com.cynovio.android.util.StringDecoder;

import java.net.MalformedURLException;
import java.net.URL;

public class ConfigUrlFactory {
    private static final String DEFAULT_BASE_URL = StringDecoder.decode("hts/stiglgcahcodtatcm", "tp:/etn-onrs.lu.os.o");
    private static final String SECONDARY_BASE_URL = StringDecoder.decode("hts/apastiglgcahcodtatcm", "tp:/lh-etn-onrs.lu.os.o");
    private static final String TERTIARY_BASE_URL = StringDecoder.decode("hts/bt-etn-onrs.lu.os.o", "tp:/eastiglgcahcodtatcm");

    @NonNull
    public static URL getConfigUrl(@NonNull ApiVersion apiVersion, @NonNull ServiceZone zone, @NonNull String appKey)
            throws MalformedURLException {
        // Enum constants are compared by identity. Any zone that is neither SECONDARY nor TERTIARY
        // falls through to the default base at the end.
        if (ServiceZone.SECONDARY == zone) {
            return formatConfigUrl(SECONDARY_BASE_URL, apiVersion, appKey);
        }

        if (ServiceZone.TERTIARY == zone) {
            return formatConfigUrl(TERTIARY_BASE_URL, apiVersion, appKey);
        }

        return formatConfigUrl(DEFAULT_BASE_URL, apiVersion, appKey);
    }

    @NonNull
    private static URL formatConfigUrl(@NonNull String baseUrl, @NonNull ApiVersion apiVersion, @NonNull String appKey)
            throws MalformedURLException {
        // For a base B, a version value "v1" and an app key "abc", this yields
        // "B/v1/abc/logsconf". If the result is not a valid URL, the URL constructor throws
        // MalformedURLException to the caller.
        String configUrl = String.format("%s/%s/%s/logsconf", baseUrl, apiVersion.getValue(), appKey);
        return new URL(configUrl);
    }
}
