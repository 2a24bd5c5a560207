package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.util.StringDecoder;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 서버 Url정보
 */
class ServerUrls {
    /**
     * These constants are produced by StringDecoder once, when the class is initialized.
     */
    private static final String zoneOneUrl = StringDecoder.decode(
            "hts/apaaiipcodtatcm", "tp:/lh-p-a.lu.os.o");
    private static final String zoneTwoUrl = StringDecoder.decode(
            "hts/bt-p-a.lu.os.o", "tp:/eaaiipcodtatcm");
    private static final String productionUrl = StringDecoder.decode(
            "hts/aiipcodtatcm", "tp:/p-a.lu.os.o");
    private static final String sandboxUrl = StringDecoder.decode(
            "hts/aiipacgl.osoe.e", "tp:/p-atc.sbtatvnnt");

    /**
     * {@link UrlConfig} 내부에 설정된 Server URL을 우선 적용한다.
     * {@link UrlConfig}에 url 설정이 되어 있지 않다면 아래 기준으로 url 설정 및 리턴한다.
     * <pre>
     * <code>
     * 1. Service Zone 우선 적용
     * 2. 1이 적용되지 않은 경우 sandbox 여부 설정 확인
     * </code>
     * </pre>
     * @return 선택된 Server URL
     * @throws MalformedURLException url 형식이 올바르지 않은 경우
     */
    static URL getServerUrl(@NonNull ServiceZone zone, boolean isSandbox) throws MalformedURLException {
        // The UrlConfig override wins over both the zone and the sandbox flag.
        URL url = UrlConfig.getUrl();
        if (url != null) {
            return url;
        }

        return new URL(selectUrlString(zone, isSandbox));
    }

    private static String selectUrlString(@NonNull ServiceZone zone, boolean isSandbox) {
        // An explicit zone is checked first, so isSandbox only matters when the zone is neither
        // ZONE_ONE nor ZONE_TWO.
        if (ServiceZone.ZONE_ONE.equals(zone)) {
            return zoneOneUrl;
        }
        if (ServiceZone.ZONE_TWO.equals(zone)) {
            return zoneTwoUrl;
        }
        return isSandbox ? sandboxUrl : productionUrl;
    }
}
