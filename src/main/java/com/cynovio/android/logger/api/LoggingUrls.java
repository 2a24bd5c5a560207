package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.util.StringDecoder;
import com.cynovio.android.logger.ApiVersion;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 수집서버 URL 생성 도우미 클래스.
 * <p>
 *     서비스 지역 및 클라우드 유형에 따라 지정된 수집서버 URL을 반환한다.<br>
 *     라이브러리 사용 편의를 위해 임의 URL을 손쉽게 생성할 수 있다.<br>
 * </p>
 */
public class LoggingUrls {
    private static final String SCHEME = "https";

    /**
     * Host names are produced by StringDecoder when the class is initialized; each trailing
     * comment names the zone and environment it serves.
     */
    private static final String PUBLIC_HOST_ZONE_D = StringDecoder.decode("ailgcahcodtatcm", "p-onrs.lu.os.o"); // Zone-D, Public
    private static final String PUBLIC_HOST_ZONE_B = StringDecoder.decode("apaailgcahcodtatcm", "lh-p-onrs.lu.os.o"); // Zone-B, Public
    private static final String PUBLIC_HOST_ZONE_C = StringDecoder.decode("bt-p-onrs.lu.os.o", "eaailgcahcodtatcm"); // Zone-C, Public
    private static final String GOVERNMENT_HOST_ZONE_D = StringDecoder.decode("ailgcahgvnnlusriecm", "p-onrs.o-hcodevc.o"); // Zone-D, Government
    private static final String GOVERNMENT_HOST_ZONE_B = StringDecoder.decode("ailgcahapagvnnlusriecm", "p-onrs.lh-o-hcodevc.o"); // Zone-B, Government
    private static final String GOVERNMENT_HOST_ZONE_C = StringDecoder.decode("ailgcahbt-o-hcodevc.o", "p-onrs.eagvnnlusriecm"); // Zone-C, Government

    @NonNull
    private static String getGovernmentHost(@NonNull ServiceZone zone) {
        // Only zones D, B and C have a host here; any other zone throws IllegalArgumentException.
        if (ServiceZone.ZONE_D == zone) {
            return GOVERNMENT_HOST_ZONE_D;
        } else if (ServiceZone.ZONE_B == zone) {
            return GOVERNMENT_HOST_ZONE_B;
        } else if (ServiceZone.ZONE_C == zone) {
            return GOVERNMENT_HOST_ZONE_C;
        }
        throw new IllegalArgumentException("Invalid service zone [" + zone + "].");
    }

    @NonNull
    private static String buildPath(@NonNull ApiVersion version) {
        // Example: a version whose value is "v2" gives "/v2/log".
        return String.format("/%s/log", version.getValue());
    }

    @NonNull
    private static String getHost(@NonNull String cloudEnvironment, @NonNull ServiceZone zone) {
        // Matching is exact and case-sensitive, so only "PUBLIC" and "GOVERNMENT" are accepted; a
        // null value throws NullPointerException from the switch.
        switch (cloudEnvironment) {
            case "PUBLIC":
                return getPublicHost(zone);
            case "GOVERNMENT":
                return getGovernmentHost(zone);
            default:
                throw new IllegalArgumentException("Invalid cloud environment [" + cloudEnvironment + "].");
        }
    }

    /**
     * 환경, 지역, API 버전에 해당하는 수집서버 URL을 생성한다.
     *
     * @param cloudEnvironment 클라우드 환경 ("PUBLIC" 또는 "GOVERNMENT").
     * @param zone             지역.
     * @param version          API 버전.
     * @return 수집서버 URL.
     * @throws MalformedURLException URL 생성 실패시.
     * @see ServiceZone
     */
    @NonNull
    public static URL buildUrl(@NonNull String cloudEnvironment, @NonNull ServiceZone zone, @NonNull ApiVersion version)
            throws MalformedURLException {
        // No port is given, so the scheme's default HTTPS port is used; the path is the only part
        // after the host.
        return new URL(SCHEME, getHost(cloudEnvironment, zone), buildPath(version));
    }

    /**
     * 수집서버 주소에 API 버전을 추가한다.
     *
     * @param urlString 도메인 정보를 포함한 URL 주소.
     * @param version   API 버전.
     * @return 수집서버 URL.
     * @throws MalformedURLException URL 형식 오류.
     */
    @NonNull
    public static URL buildUrlFromString(@NonNull String urlString, @NonNull ApiVersion version) throws MalformedURLException {
        // Any path already in urlString is replaced, not extended; see appendPath.
        return appendPath(new URL(urlString), version);
    }

    /**
     * URL 객체에 API 버전 정보를 추가한다.
     *
     * @param url     도메인 정보를 포함한 URL 객체.
     * @param version API 버전.
     * @return 수집서버 URL.
     * @throws MalformedURLException URL 형식 오류.
     */
    @NonNull
    public static URL appendPath(@NonNull URL url, @NonNull ApiVersion version) throws MalformedURLException {
        // Resolved against url: the leading slash replaces the existing path, so a base path
        // "/a/b" with version "v2" becomes "/v2/log", and any query is dropped.
        return new URL(url, buildPath(version));
    }

    @NonNull
    private static String getPublicHost(@NonNull ServiceZone zone) {
        if (ServiceZone.ZONE_D == zone) {
            return PUBLIC_HOST_ZONE_D;
        } else if (ServiceZone.ZONE_B == zone) {
            return PUBLIC_HOST_ZONE_B;
        } else if (ServiceZone.ZONE_C == zone) {
            return PUBLIC_HOST_ZONE_C;
        }
        throw new IllegalArgumentException("Invalid service zone [" + zone + "].");
    }
}
