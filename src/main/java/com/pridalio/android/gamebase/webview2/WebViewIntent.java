/*
 * An Intent subclass that carries web-view screen settings as extras, with each typed setter
 * paired with a getter that reads the same key. Callers fill it through the setters, and the copy
 * constructor lets a received Intent be read through the getters. When an extra is absent, a
 * getter falls back to a default. Some defaults are fixed here, such as a white background, a
 * visible navigation bar, auto-close on a custom scheme and the packaged button drawables. Others
 * are supplied by the caller. No state is held beyond the Intent's extras bundle.
 */
package com.pridalio.android.gamebase.webview2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

import com.pridalio.android.gamebase.R;
import com.pridalio.android.gamebase.base.web.WebProtocolHandler;
import com.pridalio.android.gamebase.webview.BackPressAction;

public class WebViewIntent extends Intent {
    /**
     * These strings are the exact names stored in the extras bundle, and each setter and its
     * getter must share one constant. A few use camelCase instead of snake_case, for example
     * DEBUG_MODE_EXTRA.
     */
    public static final String BACKGROUND_COLOR_EXTRA = "background_color";
    public static final String NAVIGATION_BAR_COLOR_EXTRA = "navigation_bar_color";
    public static final String NAVIGATION_BAR_TITLE_COLOR_EXTRA = "navigation_bar_title_color";
    public static final String NAVIGATION_BAR_ICON_TINT_COLOR_EXTRA = "navigation_bar_icon_tint_color";
    public static final String NAVIGATION_BAR_HEIGHT_EXTRA = "navigation_bar_height";
    public static final String NAVIGATION_BAR_VISIBLE_EXTRA = "navigation_bar_visible";
    public static final String BACK_BUTTON_VISIBLE_EXTRA = "back_button_visible";
    public static final String BACK_BUTTON_IMAGE_RESOURCE_EXTRA = "back_button_image_resource";
    public static final String CLOSE_BUTTON_IMAGE_RESOURCE_EXTRA = "close_button_image_resource";
    public static final String DEBUG_MODE_EXTRA = "isGamebaseDebugMode";
    public static final String HTML_STRING_EXTRA = "html_string";
    public static final String PAGE_TYPE_CODE_EXTRA = "page_type_code";
    /**
     * Returned by getPageTypeCode when no page type was put; it is never written into the extras.
     */
    public static final String DEFAULT_PAGE_TYPE_CODE = "DEFAULT";
    public static final String LAYOUT_RESOURCE_ID_EXTRA = "layout_resource_id";
    public static final String AUTO_CLOSE_BY_CUSTOM_SCHEME_EXTRA = "autoCloseByCustomScheme";
    public static final String URL_EXTRA = "url";
    public static final String BACK_KEY_ACTION_EXTRA = "backKeyAction";
    public static final String RENDER_OUTSIDE_SAFE_AREA_EXTRA = "renderOutsideSafeArea";
    public static final String CUTOUT_AREA_COLOR_EXTRA = "cutoutAreaColor";
    public static final String RELOAD_ON_ROTATE_EXTRA = "reloadOnRotate";
    public static final String WEB_PROTOCOLS_EXTRA = "web_protocols";
    public static final String TITLE_TEXT_EXTRA = "title_text";
    public static final String FIXED_FONT_SIZE_EXTRA = "fixed_font_size";
    public static final String SCREEN_ORIENTATION_EXTRA = "screen_orientation";

    /**
     * Fallback drawables for the button-image getters when no resource id was put.
     */
    public static final int DEFAULT_BACK_BUTTON_IMAGE_RESOURCE = R.drawable.gamebase_webview_browser_back_button;
    public static final int DEFAULT_CLOSE_BUTTON_IMAGE_RESOURCE = R.drawable.gamebase_webview_browser_close_button;


    public WebViewIntent() {
    }

    public WebViewIntent(Context packageContext, Class<?> cls) {
        super(packageContext, cls);
    }

    /**
     * Copies action, data, component and extras from another Intent, so a received Intent can be
     * read through these getters.
     */
    public WebViewIntent(Intent intent) {
        super(intent);
    }

    public String getHtmlString() {
        final String htmlString = getStringExtra(HTML_STRING_EXTRA);
        return htmlString;
    }

    public void setNavigationBarVisible(boolean visibility) {
        putExtra(NAVIGATION_BAR_VISIBLE_EXTRA, visibility);
    }

    public void setBackButtonImageResource(@DrawableRes int resId) {
        putExtra(BACK_BUTTON_IMAGE_RESOURCE_EXTRA, resId);
    }

    public void setReloadOnRotate(boolean reloadOnRotate) {
        putExtra(RELOAD_ON_ROTATE_EXTRA, reloadOnRotate);
    }

    public boolean isDebugMode() {
        // An absent extra reads as false, so debug mode is off unless set.
        return getBooleanExtra(DEBUG_MODE_EXTRA, false);
    }

    public String getPageTypeCode() {
        final String pageTypeCode = getStringExtra(PAGE_TYPE_CODE_EXTRA);
        // A missing key and a stored null string both yield null here, so both give DEFAULT.
        if (pageTypeCode == null) {
            return DEFAULT_PAGE_TYPE_CODE;
        }
        return pageTypeCode;
    }

    public void setBackgroundColor(int color) {
        putExtra(BACKGROUND_COLOR_EXTRA, color);
    }

    public void setRenderOutsideSafeArea(boolean renderOutsideSafeArea) {
        putExtra(RENDER_OUTSIDE_SAFE_AREA_EXTRA, renderOutsideSafeArea);
    }

    public void setCloseButtonImageResource(@DrawableRes int resId) {
        putExtra(CLOSE_BUTTON_IMAGE_RESOURCE_EXTRA, resId);
    }

    public boolean isRenderOutsideSafeArea() {
        return getBooleanExtra(RENDER_OUTSIDE_SAFE_AREA_EXTRA, false);
    }

    public String getTitleText() {
        return getStringExtra(TITLE_TEXT_EXTRA);
    }

    public void setCutoutAreaColor(int cutoutAreaColor) {
        putExtra(CUTOUT_AREA_COLOR_EXTRA, cutoutAreaColor);
    }

    public String getUrl() {
        return getStringExtra(URL_EXTRA);
    }

    /**
     * Read back by getLayoutResourceId, which takes its fallback from the caller because no
     * default layout is defined here.
     */
    public void setLayoutResourceId(@LayoutRes int resId) {
        putExtra(LAYOUT_RESOURCE_ID_EXTRA, resId);
    }

    public WebProtocolHandler getWebProtocols() {
        // Returns null when no protocols were put.
        return getParcelableExtra(WEB_PROTOCOLS_EXTRA);
    }

    public void setNavigationBarColor(int color) {
        putExtra(NAVIGATION_BAR_COLOR_EXTRA, color);
    }

    public void setNavigationBarHeight(int height) {
        putExtra(NAVIGATION_BAR_HEIGHT_EXTRA, height);
    }

    public boolean isAutoCloseByCustomScheme() {
        // Defaults to true, so auto-close stays on unless setAutoCloseByCustomScheme(false) was
        // called.
        return getBooleanExtra(AUTO_CLOSE_BY_CUSTOM_SCHEME_EXTRA, true);
    }

    public void setNavigationBarIconTintColor(int color) {
        putExtra(NAVIGATION_BAR_ICON_TINT_COLOR_EXTRA, color);
    }

    public boolean isFixedFontSize() {
        return getBooleanExtra(FIXED_FONT_SIZE_EXTRA, false);
    }

    public void setNavigationBarTitleColor(int color) {
        putExtra(NAVIGATION_BAR_TITLE_COLOR_EXTRA, color);
    }

    public boolean isNavigationBarVisible() {
        // Defaults to true, so the bar shows unless it was explicitly hidden.
        return getBooleanExtra(NAVIGATION_BAR_VISIBLE_EXTRA, true);
    }

    /**
     * Stored as a plain int with no range check; the getter returns the caller's default when it
     * is unset.
     */
    public void setScreenOrientation(int screenOrientation) {
        putExtra(SCREEN_ORIENTATION_EXTRA, screenOrientation);
    }

    /**
     * False unless set, so a rotation does not reload the page by default.
     */
    public boolean isReloadOnRotate() {
        return getBooleanExtra(RELOAD_ON_ROTATE_EXTRA, false);
    }

    public int getBackButtonImageResource() {
        // Falls back to the packaged back-button drawable when no resource was put.
        final int backButtonImageResource = getIntExtra(BACK_BUTTON_IMAGE_RESOURCE_EXTRA, DEFAULT_BACK_BUTTON_IMAGE_RESOURCE);
        return backButtonImageResource;
    }

    public int getLayoutResourceId(int defValue) {
        return getIntExtra(LAYOUT_RESOURCE_ID_EXTRA, defValue);
    }

    public void setWebProtocols(WebProtocolHandler webProtocols) {
        putExtra(WEB_PROTOCOLS_EXTRA, webProtocols);
    }

    public void setBackKeyAction(BackPressAction backKeyAction) {
        // Stores the action's int code instead of the enum; a null action throws
        // NullPointerException when getCode is called.
        putExtra(BACK_KEY_ACTION_EXTRA, backKeyAction.getCode());
    }

    public void setHtmlString(String htmlString) {
        putExtra(HTML_STRING_EXTRA, htmlString);
    }

    public void setAutoCloseByCustomScheme(boolean enabled) {
        putExtra(AUTO_CLOSE_BY_CUSTOM_SCHEME_EXTRA, enabled);
    }

    /**
     * The navigation bar, title and icon-tint colors take their fallback from the caller. Only the
     * background and cutout colors have fixed defaults.
     */
    public int getNavigationBarColor(int defValue) {
        return getIntExtra(NAVIGATION_BAR_COLOR_EXTRA, defValue);
    }

    public BackPressAction getBackKeyAction() {
        // An absent extra falls back to the code of GO_BACK_OR_CLOSE.
        final int backKeyActionCode = getIntExtra(BACK_KEY_ACTION_EXTRA, BackPressAction.GO_BACK_OR_CLOSE.getCode());

        // The code is used as an index into values(), so a value round-trips only when each
        // constant's code equals its ordinal. For example, code 1 maps to whichever constant is
        // declared second. A code outside 0 to values().length - 1 throws
        // ArrayIndexOutOfBoundsException.
        return BackPressAction.values()[backKeyActionCode];
    }

    public void setPageTypeCode(String pageTypeCode) {
        putExtra(PAGE_TYPE_CODE_EXTRA, pageTypeCode);
    }

    public void setFixedFontSize(boolean fixedFontSize) {
        putExtra(FIXED_FONT_SIZE_EXTRA, fixedFontSize);
    }

    public int getBackgroundColor() {
        // An unset background reads as opaque white.
        return getIntExtra(BACKGROUND_COLOR_EXTRA, Color.WHITE);
    }

    public int getNavigationBarHeight(int defValue) {
        // The height is stored and returned as given, with no unit conversion in this class.
        return getIntExtra(NAVIGATION_BAR_HEIGHT_EXTRA, defValue);
    }

    public void setTitleText(String titleText) {
        putExtra(TITLE_TEXT_EXTRA, titleText);
    }

    /**
     * The fallback comes from the caller, unlike the fixed true used by isNavigationBarVisible.
     */
    public boolean isBackButtonVisible(boolean defValue) {
        return getBooleanExtra(BACK_BUTTON_VISIBLE_EXTRA, defValue);
    }

    public int getCloseButtonImageResource() {
        // Falls back to the packaged close-button drawable when no resource was put.
        final int closeButtonImageResource = getIntExtra(CLOSE_BUTTON_IMAGE_RESOURCE_EXTRA, DEFAULT_CLOSE_BUTTON_IMAGE_RESOURCE);
        return closeButtonImageResource;
    }

    public int getNavigationBarIconTintColor(int defValue) {
        return getIntExtra(NAVIGATION_BAR_ICON_TINT_COLOR_EXTRA, defValue);
    }

    public void setUrl(String url) {
        putExtra(URL_EXTRA, url);
    }

    public void setBackButtonVisible(boolean visibility) {
        putExtra(BACK_BUTTON_VISIBLE_EXTRA, visibility);
    }

    public int getCutoutAreaColor() {
        // Returns Integer.MIN_VALUE when no cutout color was put, so a reader can compare against
        // it to detect the unset case.
        return getIntExtra(CUTOUT_AREA_COLOR_EXTRA, Integer.MIN_VALUE);
    }

    public int getNavigationBarTitleColor(int defValue) {
        return getIntExtra(NAVIGATION_BAR_TITLE_COLOR_EXTRA, defValue);
    }

    public void setDebugMode(boolean debugMode) {
        // Written under the camelCase key isGamebaseDebugMode, which isDebugMode reads.
        putExtra(DEBUG_MODE_EXTRA, debugMode);
    }

    public int getScreenOrientation(int defValue) {
        return getIntExtra(SCREEN_ORIENTATION_EXTRA, defValue);
    }
}
