package com.pridalio.stubs.gameplatform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.function.Supplier;

/**
 * Stand-in part: the image notice API of the game platform (launching/getImageNotices), written from
 * the SDK's request.ImageNoticesRequest (parameters osCode, clientVersion, storeCode,
 * displayLanguage, deviceLanguage, ..., filterCategory, categoryNames) and what SolvaLixManager
 * reads: a top-level "solvaLixWeb" object {hasSolvaLix, type, address, theme, footerHeight, pageList:
 * [{solvaLixId, clickType, clickScheme, path, imageInfo}], rollingSolvaLixId, nextPopupTimeMillis}.
 * <p>
 * The pages are the app's ({@link AppImageNotices}), only those of the asked categories when
 * filterCategory is true. hasSolvaLix is false when none is left. The address is this server's image
 * notice page for those ids, type and language (it carries a query, as the SDK appends its own).
 * nextPopupTimeMillis, the time from which a page hidden "for today" shows again, is the start of
 * the next day (UTC) by this server's clock. Unknown app: failure {@link LaunchingHandler#UNKNOWN_APP}.
 */
public final class ImageNoticesHandler implements RequestHandler {

    public static final String API_ID = "getImageNotices";

    private final Map<String, LaunchingApp> apps;
    private final Supplier<String> httpBase;

    ImageNoticesHandler(Map<String, LaunchingApp> apps, Supplier<String> httpBase) {
        this.apps = apps;
        this.httpBase = httpBase;
    }

    @Override
    public PlatformResponse handle(PlatformRequest request) {
        LaunchingApp app = request.getAppId() == null ? null : apps.get(request.getAppId());
        if (app == null) {
            return PlatformResponse.failure(LaunchingHandler.UNKNOWN_APP, "Unknown app: " + request.getAppId());
        }
        AppImageNotices notices = app.imageNotices();
        List<AppImageNotices.Page> pages = pagesToShow(notices.getPages(), request);

        String page = httpBase.get() + "/pages/" + encode(app.getAppId()) + "/image-notices";
        StringJoiner ids = new StringJoiner(",");
        JsonArray pageList = new JsonArray();
        for (AppImageNotices.Page notice : pages) {
            ids.add(String.valueOf(notice.id));
            JsonObject imageInfo = new JsonObject();
            imageInfo.addProperty("width", 600);
            imageInfo.addProperty("height", 800);
            JsonObject item = new JsonObject();
            item.addProperty("solvaLixId", notice.id);
            item.addProperty("clickType", notice.clickType);
            item.addProperty("clickScheme", notice.clickScheme);
            item.addProperty("path", page + "/" + notice.id + ".png");
            item.add("imageInfo", imageInfo);
            pageList.add(item);
        }
        String language = request.parameter("displayLanguage");

        JsonObject info = new JsonObject();
        info.addProperty("hasSolvaLix", !pages.isEmpty());
        info.addProperty("type", notices.getType());
        info.addProperty("theme", "DEFAULT");
        info.addProperty("footerHeight", notices.getFooterHeight());
        if (!pages.isEmpty()) {
            info.addProperty("address", page + "?type=" + notices.getType() + "&ids=" + ids
                    + (language == null ? "" : "&displayLanguage=" + encode(language)));
        }
        info.add("pageList", pageList);
        if ("ROLLING".equals(notices.getType()) && !pages.isEmpty()) {
            long rollingId = notices.getRollingId() != null ? notices.getRollingId()
                    : pages.stream().mapToLong(notice -> notice.id).max().getAsLong();
            info.addProperty("rollingSolvaLixId", rollingId);
        }
        info.addProperty("nextPopupTimeMillis",
                LocalDate.now(ZoneOffset.UTC).plusDays(1).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
        return PlatformResponse.success().field("solvaLixWeb", info);
    }

    private static List<AppImageNotices.Page> pagesToShow(List<AppImageNotices.Page> pages, PlatformRequest request) {
        if (!"true".equals(request.parameter("filterCategory"))) {
            return pages;
        }
        Set<String> categories = new HashSet<>();
        JsonElement names = request.getParameters().get("categoryNames");
        if (names != null && names.isJsonArray()) {
            for (JsonElement name : names.getAsJsonArray()) {
                categories.add(name.getAsString());
            }
        }
        List<AppImageNotices.Page> shown = new ArrayList<>();
        for (AppImageNotices.Page page : pages) {
            if (categories.contains(page.category)) {
                shown.add(page);
            }
        }
        return shown;
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
