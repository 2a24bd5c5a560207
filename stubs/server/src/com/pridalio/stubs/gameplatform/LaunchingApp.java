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
    private final Set<String> testDeviceKeys = ConcurrentHashMap.newKeySet();
    private final Map<String, JsonObject> idPs = new ConcurrentHashMap<>();

    LaunchingApp(String appId) {
        this.appId = appId;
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

    boolean isTestDevice(String deviceKey) {
        return deviceKey != null && testDeviceKeys.contains(deviceKey);
    }

    Map<String, JsonObject> getIdPs() {
        return idPs;
    }
}
