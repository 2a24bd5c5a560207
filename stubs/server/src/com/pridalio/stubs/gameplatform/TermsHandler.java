package com.pridalio.stubs.gameplatform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Stand-in part: the terms API of the game platform (productId "tos"), written from the SDK's
 * terms2.QueryTermsRequest / UpdateTermsRequest and what GamebaseTerms reads back.
 * <ul>
 *   <li>queryTerms (parameters userId?, deviceLanguage, displayLanguage, ...): the app's terms
 *       ({@link AppTerms}) in a top-level "terms" object {termsSeq, termsVersion, termsCountryType,
 *       contents: [{termsContentSeq, name, required, agreePush, agreed, detailPageUrl}]}; "agreed" is
 *       what the given user agreed to (false without a user).</li>
 *   <li>updateTerms (parameters termsSeq, userId; payload {contents: [{termsContentSeq, agreed}]};
 *       header X-TCGB-Access-Token): keeps each answer for the user.</li>
 * </ul>
 * Failures: unknown app {@link LaunchingHandler#UNKNOWN_APP}; no terms set {@link #TERMS_NOT_FOUND};
 * updateTerms without access token {@link HeartbeatHandler#INVALID_TOKEN}, without userId or with an
 * item the terms do not hold {@link LaunchingHandler#INVALID_PARAMETER}, with a termsSeq that is not
 * the one in force {@link #TERMS_SEQ_MISMATCH}.
 */
public final class TermsHandler implements RequestHandler {

    public static final String PRODUCT_ID = "tos";
    public static final String QUERY_TERMS = "queryTerms";
    public static final String UPDATE_TERMS = "updateTerms";

    public static final int TERMS_NOT_FOUND = -4040101;
    public static final int TERMS_SEQ_MISMATCH = -4000102;

    private final Map<String, LaunchingApp> apps;
    private final Supplier<String> httpBase;

    TermsHandler(Map<String, LaunchingApp> apps, Supplier<String> httpBase) {
        this.apps = apps;
        this.httpBase = httpBase;
    }

    @Override
    public PlatformResponse handle(PlatformRequest request) {
        LaunchingApp app = request.getAppId() == null ? null : apps.get(request.getAppId());
        if (app == null) {
            return PlatformResponse.failure(LaunchingHandler.UNKNOWN_APP, "Unknown app: " + request.getAppId());
        }
        AppTerms terms = app.terms();
        if (!terms.isSet()) {
            return PlatformResponse.failure(TERMS_NOT_FOUND, "No terms for app: " + app.getAppId());
        }
        return UPDATE_TERMS.equals(request.getApiId()) ? update(terms, request) : query(app, terms, request);
    }

    private PlatformResponse query(LaunchingApp app, AppTerms terms, PlatformRequest request) {
        String userId = request.parameter("userId");
        String language = request.parameter("displayLanguage");
        JsonArray contents = new JsonArray();
        for (AppTerms.Content content : terms.getContents()) {
            JsonObject item = new JsonObject();
            item.addProperty("termsContentSeq", content.termsContentSeq);
            item.addProperty("name", content.name);
            item.addProperty("required", content.required);
            if (content.agreePush != null) {
                item.addProperty("agreePush", content.agreePush);
            }
            item.addProperty("agreed", terms.isAgreed(userId, content.termsContentSeq));
            item.addProperty("detailPageUrl", httpBase.get() + "/pages/" + encode(app.getAppId()) + "/terms/"
                    + content.termsContentSeq + (language == null ? "" : "?displayLanguage=" + encode(language)));
            contents.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("termsSeq", terms.getTermsSeq());
        result.addProperty("termsVersion", terms.getTermsVersion());
        result.addProperty("termsCountryType", terms.getTermsCountryType());
        result.add("contents", contents);
        return PlatformResponse.success().field("terms", result);
    }

    private PlatformResponse update(AppTerms terms, PlatformRequest request) {
        String accessToken = request.getAccessToken();
        if (accessToken == null || accessToken.isEmpty()) {
            return PlatformResponse.failure(HeartbeatHandler.INVALID_TOKEN, "Invalid access token.");
        }
        String userId = request.parameter("userId");
        if (userId == null || userId.isEmpty()) {
            return PlatformResponse.failure(LaunchingHandler.INVALID_PARAMETER, "Parameter 'userId' is missing.");
        }
        String termsSeq = request.parameter("termsSeq");
        if (termsSeq == null || !termsSeq.equals(String.valueOf(terms.getTermsSeq()))) {
            return PlatformResponse.failure(TERMS_SEQ_MISMATCH, "termsSeq " + termsSeq + " is not the terms in force ("
                    + terms.getTermsSeq() + ").");
        }
        JsonElement contents = request.getPayload().get("contents");
        JsonArray items = contents != null && contents.isJsonArray() ? contents.getAsJsonArray() : new JsonArray();
        for (JsonElement element : items) {
            int seq = element.getAsJsonObject().get("termsContentSeq").getAsInt();
            if (terms.content(seq) == null) {
                return PlatformResponse.failure(LaunchingHandler.INVALID_PARAMETER, "Unknown termsContentSeq: " + seq);
            }
        }
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            terms.agree(userId, item.get("termsContentSeq").getAsInt(), item.get("agreed").getAsBoolean());
        }
        return PlatformResponse.success();
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
