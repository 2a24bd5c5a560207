package com.pridalio.android.gamebase.solvalix.data;

import kotlin.Metadata;

@Metadata(mv = {1, 8, 0}, k = 2, xi = 48, d1 = {"\u0000\u0012\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0010\t\n\u0002\b\b\"\u000e\u0010\u0000\u001a\u00020\u0001X\u0080T¢\u0006\u0002\n\u0000\"\u000e\u0010\u0002\u001a\u00020\u0001X\u0080T¢\u0006\u0002\n\u0000\"\u000e\u0010\u0003\u001a\u00020\u0001X\u0080T¢\u0006\u0002\n\u0000\"\u000e\u0010\u0004\u001a\u00020\u0005X\u0080T¢\u0006\u0002\n\u0000\"\u000e\u0010\u0006\u001a\u00020\u0005X\u0080T¢\u0006\u0002\n\u0000\"\u000e\u0010\u0007\u001a\u00020\u0001X\u0080T¢\u0006\u0002\n\u0000\"\u000e\u0010\b\u001a\u00020\u0001X\u0080T¢\u0006\u0002\n\u0000\"\u000e\u0010\t\u001a\u00020\u0001X\u0080T¢\u0006\u0002\n\u0000\"\u000e\u0010\n\u001a\u00020\u0001X\u0080T¢\u0006\u0002\n\u0000\"\u000e\u0010\u000b\u001a\u00020\u0001X\u0080T¢\u0006\u0002\n\u0000\"\u000e\u0010\f\u001a\u00020\u0001X\u0080T¢\u0006\u0002\n\u0000¨\u0006\r"}, d2 = {"CLICK_TYPE_CUSTOM", "", "CLICK_TYPE_OPEN_URL", "IMAGE_NOTICE_HIDE_TYPE_HIDE_24_HOURS", "INVALID_SESSION_INDEX", "", "ONE_DAY_MILLI_SECONDS", "PREF_KEY_HIDE_24_HOURS_ID_LIST", "PREF_KEY_NEXT_POPUP_TIME_ID_LIST", "SCHEME_CLICK", "SCHEME_DISMISS", "SCHEME_NEVER_SHOW_TODAY", "URL_ENCODING", "gamebase-sdk_release"})
public final class SolvaLixConstKt {
    @androidx.annotation.NonNull()
    public static final java.lang.String URL_ENCODING = "utf-8";
    @androidx.annotation.NonNull()
    public static final java.lang.String CLICK_TYPE_OPEN_URL = "openUrl";
    @androidx.annotation.NonNull()
    public static final java.lang.String CLICK_TYPE_CUSTOM = "custom";
    public static final long ONE_DAY_MILLI_SECONDS = 86400000L;
    public static final long INVALID_SESSION_INDEX = -1L;
    @androidx.annotation.NonNull()
    public static final java.lang.String PREF_KEY_NEXT_POPUP_TIME_ID_LIST = "gamebase.solvalix.next.show.time.id.list";
    @androidx.annotation.NonNull()
    public static final java.lang.String PREF_KEY_HIDE_24_HOURS_ID_LIST = "gamebase.solvalix.disable.id.list";
    @androidx.annotation.NonNull()
    public static final java.lang.String IMAGE_NOTICE_HIDE_TYPE_HIDE_24_HOURS = "HIDE_24_HOURS";
    @androidx.annotation.NonNull()
    public static final java.lang.String SCHEME_CLICK = "gamebase://solvalix?action=click";
    @androidx.annotation.NonNull()
    public static final java.lang.String SCHEME_NEVER_SHOW_TODAY = "gamebase://solvalix?action=nevershowtoday";
    @androidx.annotation.NonNull()
    public static final java.lang.String SCHEME_DISMISS = "gamebase://dismiss";
}
