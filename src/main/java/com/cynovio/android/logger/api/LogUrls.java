package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.ApiVersion;

import java.net.MalformedURLException;
import java.net.URL;

import com.cynovio.android.util.StringDecoder;

/**
 * Log API Url.
 */
public class LogUrls {
    /**
     * Zone-based URLs always use HTTPS; URLs built from a base URL keep the base URL's scheme.
     */
    private static final String PROTOCOL = "https";

    /**
     * Host names are stored encoded and decoded once, when the class loads.
     */
    private static final String PUBLIC_HOST_1 =
            StringDecoder.decode("ailgcahcodtatcm", "p-onrs.lu.os.o");

    private static final String PUBLIC_HOST_2 =
            StringDecoder.decode("apaailgcahcodtatcm", "lh-p-onrs.lu.os.o");

    private static final String PUBLIC_HOST_3 =
            StringDecoder.decode("bt-p-onrs.lu.os.o", "eaailgcahcodtatcm");

    private static final String GOVERNMENT_HOST_1 =
            StringDecoder.decode("ailgcahgvnnlusriecm", "p-onrs.o-hcodevc.o");

    private static final String GOVERNMENT_HOST_2 =
            StringDecoder.decode("ailgcahapagvnnlusriecm", "p-onrs.lh-o-hcodevc.o");

    private static final String GOVERNMENT_HOST_3 =
            StringDecoder.decode("ailgcahbt-o-hcodevc.o", "p-onrs.eagvnnlusriecm");

    /**
     * Only REAL, ALPHA and BETA are mapped; any other zone throws IllegalArgumentException.
     */
    @NonNull
    private static String governmentHost(@NonNull ServiceZone zone) {
        if (ServiceZone.REAL == zone) {
            return GOVERNMENT_HOST_1;
        } else if (ServiceZone.ALPHA == zone) {
            return GOVERNMENT_HOST_2;
        } else if (ServiceZone.BETA == zone) {
            return GOVERNMENT_HOST_3;
        }
        throw new IllegalArgumentException("Invalid service zone [" + zone + "].");
    }

    @NonNull
    private static String hostFor(@NonNull String cloudEnvironment, @NonNull ServiceZone zone) {
        // The match is exact and case-sensitive, so "public" is rejected with
        // IllegalArgumentException.
        switch (cloudEnvironment) {
            case "PUBLIC":
                return publicHost(zone);
            case "GOVERNMENT":
                return governmentHost(zone);
        }

        throw new IllegalArgumentException("Invalid cloud environment [" + cloudEnvironment + "].");
    }

    @NonNull
    private static String logPath(@NonNull ApiVersion version) {
        // For example, a version value of "v2" gives "/v2/log".
        return String.format("/%s/log", version.getValue());
    }

    /**
     * Creates an URL for log request of given service zone.
     *
     * @param cloudEnvironment Cloud environment
     * @param zone             Service zone
     * @param version          API version
     * @return Log API url
     * @throws MalformedURLException MalformedURLException
     */
    @NonNull
    public static URL logUrl(@NonNull String cloudEnvironment, @NonNull ServiceZone zone, @NonNull ApiVersion version) throws MalformedURLException {
        // Built from one spec, so a host that carries a port (host:port) stays the authority;
        // URL(protocol, host, file) would bracket it as an IPv6 literal.
        return new URL(PROTOCOL + "://" + hostFor(cloudEnvironment, zone) + logPath(version));
    }

    /**
     * Creates an URL for log request of given base URL.
     *
     * @param baseUrl Base URL
     * @param version API version
     * @return Log API url
     * @throws MalformedURLException MalformedURLException
     */
    @NonNull
    public static URL logUrlFromString(@NonNull String baseUrl, @NonNull ApiVersion version) throws MalformedURLException {
        // Throws MalformedURLException if baseUrl cannot be parsed. A base that names only
        // host[:port] (the endpoint setting that hidden hosts resolve to) is reached over https.
        if (!baseUrl.contains("://")) {
            baseUrl = PROTOCOL + "://" + baseUrl;
        }
        return resolveLogUrl(new URL(baseUrl), version);
    }

    /**
     * Resolves log API URL of given base URL.
     *
     * @param baseUrl Base URL
     * @param version API version
     * @return Log API url
     * @throws MalformedURLException MalformedURLException
     */
    @NonNull
    public static URL resolveLogUrl(@NonNull URL baseUrl, @NonNull ApiVersion version) throws MalformedURLException {
        // logPath starts with '/', so it replaces any path in baseUrl instead of being appended. A
        // base path of "/api/" is discarded.
        return new URL(baseUrl, logPath(version));
    }

    @NonNull
    private static String publicHost(@NonNull ServiceZone zone) {
        if (ServiceZone.REAL == zone) {
            return PUBLIC_HOST_1;
        } else if (ServiceZone.ALPHA == zone) {
            return PUBLIC_HOST_2;
        } else if (ServiceZone.BETA == zone) {
            return PUBLIC_HOST_3;
        }
        throw new IllegalArgumentException("Invalid service zone [" + zone + "].");
    }
}
