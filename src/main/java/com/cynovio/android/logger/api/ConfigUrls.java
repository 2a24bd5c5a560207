package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.ApiVersion;

import java.net.MalformedURLException;
import java.net.URL;

import com.cynovio.android.util.StringDecoder;

/**
 * 로그+ 설정 REST API URL 설정을 관리하는 클래스입니다.
 */
public class ConfigUrls {

    private static final String DEFAULT_BASE_URL = StringDecoder.decode("hts/stiglgcahcodtatcm", "tp:/etn-onrs.lu.os.o");
    private static final String ALT_BASE_URL = StringDecoder.decode("hts/apastiglgcahcodtatcm", "tp:/lh-etn-onrs.lu.os.o");
    private static final String THIRD_BASE_URL = StringDecoder.decode("hts/bt-etn-onrs.lu.os.o", "tp:/eastiglgcahcodtatcm");

    /**
     * ALPHA and BETA each get their own base URL; every other zone uses the default one.
     */
    @NonNull
    public static URL buildConfigUrl(@NonNull ApiVersion apiVersion, @NonNull ServiceZone zone, @NonNull String appKey) throws MalformedURLException {
        if (ServiceZone.ALPHA == zone) {
            return buildUrl(ALT_BASE_URL, apiVersion, appKey);
        } else if (ServiceZone.BETA == zone) {
            return buildUrl(THIRD_BASE_URL, apiVersion, appKey);
        }
        return buildUrl(DEFAULT_BASE_URL, apiVersion, appKey);
    }

    @NonNull
    private static URL buildUrl(@NonNull String baseUrl, @NonNull ApiVersion apiVersion, @NonNull String appKey) throws MalformedURLException {
        // appKey is inserted without escaping. If getValue() returns "v2" and appKey is "KEY", the
        // path ends in /v2/KEY/logsconf.
        // A base that names only host[:port] (the endpoint setting that hidden hosts resolve to)
        // is reached over https, like the log host.
        if (!baseUrl.contains("://")) {
            baseUrl = "https://" + baseUrl;
        }
        String spec = String.format("%s/%s/%s/logsconf", baseUrl, apiVersion.getValue(), appKey);
        return new URL(spec);
    }

}
