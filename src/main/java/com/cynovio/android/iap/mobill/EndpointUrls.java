/*
 * Chooses the base URL for the service. An override from UrlConfig always wins. Otherwise a value
 * is picked from the service zone and the alternate flag, and https is added when that value
 * carries no scheme.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;

import java.net.MalformedURLException;
import java.net.URL;

class EndpointUrls {

    /**
     * Each host constant is computed once by StringDecoder when the class loads, and never changes
     * afterwards.
     */
    private static final String primaryHost = com.cynovio.android.util.StringDecoder.decode("hts/apaaiipcodtatcm", "tp:/lh-p-a.lu.os.o");

    private static final String secondaryHost = com.cynovio.android.util.StringDecoder.decode("hts/bt-p-a.lu.os.o", "tp:/eaaiipcodtatcm");

    private static final String defaultBaseUrl = com.cynovio.android.util.StringDecoder.decode("hts/aiipcodtatcm", "tp:/p-a.lu.os.o");
    private static final String alternateBaseUrl = com.cynovio.android.util.StringDecoder.decode("hts/aiipacgl.osoe.e", "tp:/p-atc.sbtatvnnt");

    static URL resolveUrl(@NonNull ServiceZone zone, boolean isAlternateEnabled) throws MalformedURLException {
        // A non-null override is returned as it is, skipping zone selection and the scheme step
        // below.
        URL baseUrl = UrlConfig.getUrl();
        if (baseUrl != null) {
            return baseUrl;
        }

        String baseUrlString = selectBaseUrl(zone, isAlternateEnabled);
        // A base that names only host[:port] (the endpoint setting that hidden hosts resolve to)
        // is reached over https.
        if (!baseUrlString.contains("://")) {
            baseUrlString = "https://" + baseUrlString;
        }

        // Throws MalformedURLException if the final text is still not a valid URL.
        return new URL(baseUrlString);
    }

    private static String selectBaseUrl(@NonNull ServiceZone zone, boolean isAlternateEnabled) {
        // ALPHA and BETA each map to a fixed host whatever isAlternateEnabled says. Any other zone
        // uses the flag, and so does null, because equals is called on the constant.
        if (ServiceZone.ALPHA.equals(zone)) {
            return primaryHost;
        } else {
            if (ServiceZone.BETA.equals(zone)) {
                return secondaryHost;
            } else {
                return isAlternateEnabled ? alternateBaseUrl : defaultBaseUrl;
            }
        }
    }
}
