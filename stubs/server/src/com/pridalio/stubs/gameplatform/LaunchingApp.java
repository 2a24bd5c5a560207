package com.pridalio.stubs.gameplatform;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in part: what the game platform console would hold for one app, as far as the launching
 * answers need it. Made by {@link GamePlatformServer#registerApp(String)}; setters chain and may be
 * called while the server runs (the next request sees them). See {@link LaunchingHandler} for how
 * these values and the request decide the answer.
 */
public final class LaunchingApp {

    private final String appId;
    private volatile String requiredUpdateBelow;
    private volatile String recommendedUpdateBelow;
    private volatile boolean maintenance;
    private volatile Integer forcedStatusCode;
    private volatile String defaultLanguage = "en";
    private volatile long latestNoticeTimeMillis = -1L;
    private volatile String[] notice;
    private volatile long noticeTimeMillis;
    private volatile String[] iap;
    private final AppPurchaseProducts purchaseProducts = new AppPurchaseProducts();
    private final Set<String> testDeviceKeys = ConcurrentHashMap.newKeySet();
    private final Map<String, JsonObject> idPs = java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<>());
    private final Set<String> webViewIgnoredSchemes = ConcurrentHashMap.newKeySet();
    private final AppTerms terms = new AppTerms();
    private final AppImageNotices imageNotices = new AppImageNotices();

    LaunchingApp(String appId) {
        this.appId = appId;
        // The console's built-in guest login: every app has it, with a client id of its own.
        idP("guest", Map.of("clientId", "guest-" + appId));
    }

    public String getAppId() {
        return appId;
    }

    /** Client versions lower than this one get 300 (update required). Null: none. */
    public LaunchingApp requiredUpdateBelow(String version) {
        this.requiredUpdateBelow = version;
        return this;
    }

    /** Client versions lower than this one (and not in the required range) get 201 (update recommended). */
    public LaunchingApp recommendedUpdateBelow(String version) {
        this.recommendedUpdateBelow = version;
        return this;
    }

    /** While true, every version gets 303 (maintenance) with maintenance info. */
    public LaunchingApp maintenance(boolean maintenance) {
        this.maintenance = maintenance;
        return this;
    }

    /** Answers this status code whatever the version (e.g. 202, 301, 302, 500); null turns it off. */
    public LaunchingApp forceStatus(Integer statusCode) {
        this.forcedStatusCode = statusCode;
        return this;
    }

    public LaunchingApp defaultLanguage(String languageCode) {
        this.defaultLanguage = languageCode;
        return this;
    }

    /** The time of the newest game notice, sent as app.gameNotice.latestNoticeTimeMillis. */
    public LaunchingApp latestNoticeTimeMillis(long timeMillis) {
        this.latestNoticeTimeMillis = timeMillis;
        return this;
    }

    /**
     * A launching notice (launching.notice: title, message, url), posted now: sent to clients whose
     * lastCheckedNoticeTime is older than that. Null title: none.
     */
    public LaunchingApp notice(String title, String message, String url) {
        this.notice = title == null ? null : new String[] {title, message, url};
        this.noticeTimeMillis = System.currentTimeMillis();
        return this;
    }

    /**
     * The app's IAP console app: its app key and the IAP server URL that launching gives
     * (tcProduct.iap), and the stores it sells in (tcIap; none given: the request's store).
     */
    public LaunchingApp iap(String appKey, String serverUrl, String... storeCodes) {
        String[] iap = new String[2 + storeCodes.length];
        iap[0] = appKey;
        iap[1] = serverUrl;
        System.arraycopy(storeCodes, 0, iap, 2, storeCodes.length);
        this.iap = iap;
        return this;
    }

    String[] getIap() {
        return iap;
    }

    /** The app's console products (the "purchase" product's getProducts, getProduct, ...). */
    public AppPurchaseProducts purchaseProducts() {
        return purchaseProducts;
    }

    /** A device key (the request's "deviceKey" parameter) that launching marks as a test device. */
    public LaunchingApp addTestDeviceKey(String deviceKey) {
        this.testDeviceKeys.add(deviceKey);
        return this;
    }

    /** Identity provider settings sent under app.idP.&lt;idPCode&gt; (e.g. clientId). */
    public LaunchingApp idP(String idPCode, Map<String, ?> settings) {
        this.idPs.put(idPCode, new Gson().toJsonTree(settings).getAsJsonObject());
        return this;
    }

    /** A scheme (e.g. "blocked") that the SDK's web views neither load nor open: app.webView.ignoredSchemes. */
    public LaunchingApp ignoreWebViewScheme(String scheme) {
        this.webViewIgnoredSchemes.add(scheme);
        return this;
    }

    Set<String> getWebViewIgnoredSchemes() {
        return webViewIgnoredSchemes;
    }

    /** The app's terms and the users' agreements (queryTerms, updateTerms, launching's showTermsFlag). */
    public AppTerms terms() {
        return terms;
    }

    /** The app's image notices (getImageNotices). */
    public AppImageNotices imageNotices() {
        return imageNotices;
    }

    String getRequiredUpdateBelow() {
        return requiredUpdateBelow;
    }

    String getRecommendedUpdateBelow() {
        return recommendedUpdateBelow;
    }

    boolean isMaintenance() {
        return maintenance;
    }

    Integer getForcedStatusCode() {
        return forcedStatusCode;
    }

    String getDefaultLanguage() {
        return defaultLanguage;
    }

    long getLatestNoticeTimeMillis() {
        return latestNoticeTimeMillis;
    }

    String[] getNotice() {
        return notice;
    }

    long getNoticeTimeMillis() {
        return noticeTimeMillis;
    }

    boolean isTestDevice(String deviceKey) {
        return deviceKey != null && testDeviceKeys.contains(deviceKey);
    }

    /** In the order they were added (the console's order). */
    Map<String, JsonObject> getIdPs() {
        synchronized (idPs) {
            return new java.util.LinkedHashMap<>(idPs);
        }
    }
}
