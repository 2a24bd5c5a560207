package com.pridalio.stubs.gameplatform;

import com.google.gson.JsonArray;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Supplier;

/**
 * Stand-in part: the launching API of the game platform (productId "launching", apiIds
 * "getLaunching" and "getLaunchingStatus"), answered from the request built by the SDK's
 * launchingrequest.LaunchingBaseRequest (parameters appId, clientVersion, storeCode, deviceKey,
 * deviceLanguage, lastCheckedNoticeTime, ...).
 * <p>
 * Rules, in order:
 * <ol>
 *   <li>appId (parameter "appId", else the frame's "appId") empty: failure {@link #INVALID_PARAMETER}.</li>
 *   <li>appId not registered: failure {@link #UNKNOWN_APP}.</li>
 *   <li>app.forceStatus(code) set: that code.</li>
 *   <li>app under maintenance: 303, with launching.maintenance filled (now .. now + 1 h).</li>
 *   <li>clientVersion empty: failure {@link #INVALID_PARAMETER}.</li>
 *   <li>clientVersion &lt; requiredUpdateBelow: 300; &lt; recommendedUpdateBelow: 201; else 200.
 *       Versions compare by dot-separated parts, numerically where both parts are numbers.</li>
 * </ol>
 * The launching info echoes/derives from the request: app.typeCode is SANDBOX when the appId
 * contains "sandbox" (any case), else REAL; app.language.deviceLanguage echoes deviceLanguage;
 * user.testDevice.matchingFlag is true for the app's test device keys; tcIap has one entry for the
 * request's storeCode; launching.notice is sent when the app has a notice posted after the request's
 * lastCheckedNoticeTime; app.termsService.showTermsFlag is true while the app has terms
 * ({@link AppTerms}) whose version is not the request's termsVersion (the one the client agreed to);
 * appKeys are "&lt;product&gt;-&lt;appId&gt;"; urls point at this server's own pages.
 * <p>
 * getLaunchingStatus answers {"launching":{"status":{code,message}}} as plain JSON text in
 * "result"; getLaunching answers the whole launching info, encrypted with the appId as key
 * (see {@link LaunchingDataCipher}).
 */
public final class LaunchingHandler implements RequestHandler {

    public static final String PRODUCT_ID = "launching";
    public static final String GET_LAUNCHING = "getLaunching";
    public static final String GET_LAUNCHING_STATUS = "getLaunchingStatus";

    /** Failure result codes of this stand-in. */
    public static final int INVALID_PARAMETER = -4000001;
    public static final int UNKNOWN_APP = -4040001;

    public static final int IN_SERVICE = 200;
    public static final int RECOMMEND_UPDATE = 201;
    public static final int REQUIRE_UPDATE = 300;
    public static final int BLOCKED_USER = 301;
    public static final int TERMINATED_SERVICE = 302;
    public static final int INSPECTING_SERVICE = 303;
    public static final int INTERNAL_SERVER_ERROR = 500;

    private static final long MAINTENANCE_LENGTH_MILLIS = 60L * 60L * 1000L;

    private final Map<String, LaunchingApp> apps;
    private final Supplier<String> httpBase;
    private final Supplier<BiFunction<String, String, String>> encryptor;

    LaunchingHandler(Map<String, LaunchingApp> apps, Supplier<String> httpBase,
                     Supplier<BiFunction<String, String, String>> encryptor) {
        this.apps = apps;
        this.httpBase = httpBase;
        this.encryptor = encryptor;
    }

    @Override
    public PlatformResponse handle(PlatformRequest request) {
        String appId = request.parameter("appId");
        if (isEmpty(appId)) {
            appId = request.getAppId();
        }
        if (isEmpty(appId)) {
            return PlatformResponse.failure(INVALID_PARAMETER, "Parameter 'appId' is missing.");
        }
        LaunchingApp app = apps.get(appId);
        if (app == null) {
            return PlatformResponse.failure(UNKNOWN_APP, "Unknown appId: " + appId);
        }

        int statusCode;
        if (app.getForcedStatusCode() != null) {
            statusCode = app.getForcedStatusCode();
        } else if (app.isMaintenance()) {
            statusCode = INSPECTING_SERVICE;
        } else {
            String clientVersion = request.parameter("clientVersion");
            if (isEmpty(clientVersion)) {
                return PlatformResponse.failure(INVALID_PARAMETER, "Parameter 'clientVersion' is missing.");
            }
            statusCode = statusForVersion(app, clientVersion);
        }

        JsonObject status = new JsonObject();
        status.addProperty("code", statusCode);
        status.addProperty("message", statusMessage(statusCode));

        if (GET_LAUNCHING_STATUS.equals(request.getApiId())) {
            JsonObject launching = new JsonObject();
            launching.add("status", status);
            JsonObject info = new JsonObject();
            info.add("launching", launching);
            return PlatformResponse.success().result(info);
        }

        String plain = launchingInfo(app, request, status, statusCode).toString();
        return PlatformResponse.success().result(encryptor.get().apply(plain, appId));
    }

    static int statusForVersion(LaunchingApp app, String clientVersion) {
        String required = app.getRequiredUpdateBelow();
        if (required != null && compareVersions(clientVersion, required) < 0) {
            return REQUIRE_UPDATE;
        }
        String recommended = app.getRecommendedUpdateBelow();
        if (recommended != null && compareVersions(clientVersion, recommended) < 0) {
            return RECOMMEND_UPDATE;
        }
        return IN_SERVICE;
    }

    static String statusMessage(int code) {
        switch (code) {
            case IN_SERVICE: return "In service.";
            case RECOMMEND_UPDATE: return "An update is recommended.";
            case REQUIRE_UPDATE: return "An update is required.";
            case BLOCKED_USER: return "Blocked.";
            case TERMINATED_SERVICE: return "The service is closed.";
            case INSPECTING_SERVICE: return "Under maintenance.";
            case INTERNAL_SERVER_ERROR: return "Internal server error.";
            default: return "Status " + code + ".";
        }
    }

    /** Dot-separated parts; numeric parts compare as numbers, others as text; missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] left = a.trim().split("\\.");
        String[] right = b.trim().split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            String l = i < left.length ? left[i] : "0";
            String r = i < right.length ? right[i] : "0";
            int result;
            if (l.matches("\\d+") && r.matches("\\d+")) {
                result = new java.math.BigInteger(l).compareTo(new java.math.BigInteger(r));
            } else {
                result = l.compareTo(r);
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private JsonObject launchingInfo(LaunchingApp app, PlatformRequest request, JsonObject status, int statusCode) {
        String appId = app.getAppId();
        String page = httpBase.get() + "/pages/" + encode(appId);
        String storeCode = request.parameter("storeCode");
        String deviceKey = request.parameter("deviceKey");

        JsonObject appInfo = new JsonObject();
        appInfo.addProperty("typeCode", appId.toLowerCase(Locale.ROOT).contains("sandbox") ? "SANDBOX" : "REAL");

        JsonObject install = new JsonObject();
        install.addProperty("url", page + "/install" + (isEmpty(storeCode) ? "" : "?storeCode=" + encode(storeCode)));
        install.addProperty("detailUrl", page + "/install/detail");
        appInfo.add("install", install);

        JsonObject language = new JsonObject();
        language.addProperty("deviceLanguage", request.parameter("deviceLanguage"));
        language.addProperty("defaultLanguage", app.getDefaultLanguage());
        appInfo.add("language", language);

        JsonObject customerService = new JsonObject();
        customerService.addProperty("type", "GAMEBASE");
        customerService.addProperty("url", page + "/cs");
        appInfo.add("customerService", customerService);

        JsonObject termsService = new JsonObject();
        termsService.addProperty("showTermsFlag", app.terms().isShowRequired(request.parameter("termsVersion")));
        termsService.addProperty("termsUrl", page + "/terms");
        appInfo.add("termsService", termsService);

        JsonObject gameNotice = new JsonObject();
        gameNotice.addProperty("latestNoticeTimeMillis", app.getLatestNoticeTimeMillis());
        gameNotice.addProperty("url", page + "/notice");
        appInfo.add("gameNotice", gameNotice);

        JsonObject loginUrls = new JsonObject();
        loginUrls.addProperty("gamebaseUrl", page + "/login");
        appInfo.add("loginUrls", loginUrls);

        JsonObject idP = new JsonObject();
        for (Map.Entry<String, JsonObject> entry : app.getIdPs().entrySet()) {
            idP.add(entry.getKey(), entry.getValue().deepCopy());
        }
        appInfo.add("idP", idP);

        JsonObject webView = new JsonObject();
        webView.add("ignoredSchemes", new Gson().toJsonTree(app.getWebViewIgnoredSchemes()));
        appInfo.add("webView", webView);

        JsonObject launching = new JsonObject();
        launching.add("status", status);
        launching.add("app", appInfo);

        if (statusCode == INSPECTING_SERVICE) {
            long begin = System.currentTimeMillis();
            long end = begin + MAINTENANCE_LENGTH_MILLIS;
            JsonObject maintenance = new JsonObject();
            maintenance.addProperty("url", page + "/maintenance");
            maintenance.addProperty("pageTypeCode", "DEFAULT");
            maintenance.addProperty("timezone", "UTC");
            maintenance.addProperty("beginDate", isoUtc(begin));
            maintenance.addProperty("endDate", isoUtc(end));
            maintenance.addProperty("localBeginDate", begin);
            maintenance.addProperty("localEndDate", end);
            maintenance.addProperty("message", "Under maintenance.");
            maintenance.addProperty("hideDate", false);
            launching.add("maintenance", maintenance);
        }

        String[] notice = app.getNotice();
        if (notice != null && app.getNoticeTimeMillis() > longOf(request.parameter("lastCheckedNoticeTime"))) {
            JsonObject alertNotice = new JsonObject();
            alertNotice.addProperty("title", notice[0]);
            alertNotice.addProperty("message", notice[1]);
            alertNotice.addProperty("url", notice[2]);
            launching.add("notice", alertNotice);
        }

        JsonObject testDevice = new JsonObject();
        boolean matched = app.isTestDevice(deviceKey);
        testDevice.addProperty("matchingFlag", matched);
        JsonArray matchingTypes = new JsonArray();
        if (matched) {
            matchingTypes.add("DEVICE_KEY");
        }
        testDevice.add("matchingTypes", matchingTypes);
        JsonObject user = new JsonObject();
        user.add("testDevice", testDevice);
        launching.add("user", user);

        JsonObject tcProduct = new JsonObject();
        for (String product : new String[] {"gamebase", "tcLaunching", "push", "iap"}) {
            JsonObject keyInfo = new JsonObject();
            keyInfo.addProperty("appKey", product + "-" + appId);
            if ("iap".equals(product)) {
                // the app's IAP console app, when the run gave one (LaunchingApp.iap)
                String[] iap = app.getIap();
                keyInfo.addProperty("appKey", iap != null ? iap[0] : product + "-" + appId);
                keyInfo.addProperty("url", iap != null ? iap[1] : httpBase.get() + "/iap");
            }
            tcProduct.add(product, keyInfo);
        }

        JsonObject info = new JsonObject();
        info.add("launching", launching);
        info.add("tcProduct", tcProduct);
        // the stores of the app's IAP console app (LaunchingApp.iap), else the request's store
        String[] iapStores = app.getIap() != null && app.getIap().length > 2
                ? java.util.Arrays.copyOfRange(app.getIap(), 2, app.getIap().length)
                : isEmpty(storeCode) ? new String[0] : new String[] {storeCode};
        if (iapStores.length > 0) {
            JsonArray tcIap = new JsonArray();
            for (String iapStore : iapStores) {
                JsonObject iap = new JsonObject();
                iap.addProperty("name", appId);
                iap.addProperty("id", "iap-" + appId);
                iap.addProperty("storeCode", iapStore);
                iap.addProperty("storeAppId", appId);
                tcIap.add(iap);
            }
            info.add("tcIap", tcIap);
        }
        return info;
    }

    private static String isoUtc(long millis) {
        return DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(Instant.ofEpochMilli(millis).atOffset(ZoneOffset.UTC));
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private static long longOf(String text) {
        try {
            return isEmpty(text) ? 0L : (long) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
