package com.pridalio.stubs.gameplatform;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in part: the image notices that the game platform console holds for one app: how they show
 * (ROLLING, the default: all pages in one rolling view, which has its own id, by default the highest
 * page id shown; POPUP: page by page) and the pages,
 * each with its category and what a click does. {@link LaunchingApp#imageNotices()} gives it;
 * {@link ImageNoticesHandler} answers from it.
 */
public final class AppImageNotices {

    /** One image notice page. clickType is "openUrl", "custom" or "none". */
    public static final class Page {
        public final long id;
        public final String category;
        public final String clickType;
        public final String clickScheme;

        Page(long id, String category, String clickType, String clickScheme) {
            this.id = id;
            this.category = category;
            this.clickType = clickType;
            this.clickScheme = clickScheme;
        }
    }

    private volatile String type = "ROLLING";
    private volatile Long rollingId;
    private volatile int footerHeight = 48;
    private final List<Page> pages = new ArrayList<>();

    /** Shows the pages one at a time. */
    public AppImageNotices popup() {
        this.type = "POPUP";
        this.rollingId = null;
        return this;
    }

    /** Shows all pages in one rolling view whose id is rollingId. */
    public AppImageNotices rolling(long rollingId) {
        this.type = "ROLLING";
        this.rollingId = rollingId;
        return this;
    }

    public AppImageNotices footerHeight(int footerHeightDp) {
        this.footerHeight = footerHeightDp;
        return this;
    }

    public synchronized AppImageNotices addPage(long id, String category, String clickType, String clickScheme) {
        pages.add(new Page(id, category, clickType, clickScheme));
        return this;
    }

    public synchronized AppImageNotices clearPages() {
        pages.clear();
        return this;
    }

    String getType() {
        return type;
    }

    Long getRollingId() {
        return rollingId;
    }

    int getFooterHeight() {
        return footerHeight;
    }

    synchronized List<Page> getPages() {
        return new ArrayList<>(pages);
    }
}
