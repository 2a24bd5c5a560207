package app.webview;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(d1 = "\0\b\n\u0002\u0010\u000e\n\u0002\b\u0016\"\u0014\u0010\u0003\u001a\u00020\08\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0001\u0010\u0002\"\u0014\u0010\u0005\u001a\u00020\08\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0004\u0010\u0002\"\u0014\u0010\u0007\u001a\u00020\08\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0006\u0010\u0002\"\u0014\u0010\t\u001a\u00020\08\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\b\u0010\u0002\"\u0014\u0010\u000b\u001a\u00020\08\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\n\u0010\u0002\"\u0014\u0010\r\u001a\u00020\08\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\f\u0010\u0002\"\u0014\u0010\u000f\u001a\u00020\08\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u000e\u0010\u0002\"\u0014\u0010\u0011\u001a\u00020\08\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0010\u0010\u0002\"\u0014\u0010\u0013\u001a\u00020\08\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0012\u0010\u0002\"\u0014\u0010\u0015\u001a\u00020\08\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0014\u0010\u0002\u00a8\u0006\u0016", d2 = {"", "a", "Ljava/lang/String;", "MEMBER_WEBVIEW_LOGIN_INTENT_KEY_TITLE", "b", "MEMBER_WEBVIEW_LOGIN_INTENT_KEY_TITLE_BG_COLOR", "c", "MEMBER_WEBVIEW_LOGIN_INTENT_KEY_TITLE_TEXT_COLOR", "d", "MEMBER_WEBVIEW_LOGIN_INTENT_KEY_URL", "e", "MEMBER_WEBVIEW_LOGIN_INTENT_KEY_SERVICE_CALLBACK_URL", "f", "MEMBER_WEBVIEW_LOGIN_INTENT_KEY_AUTH_SESSION", "g", "MEMBER_WEBVIEW_LOGIN_INTENT_KEY_ACCESS_TOKEN", "h", "MEMBER_WEBVIEW_LOGIN_INTENT_KEY_AUTH_CODE", "i", "MEMBER_WEBVIEW_LOGIN_INTENT_KEY_ERROR_STRING", "j", "MEMBER_WEBVIEW_LOGIN_EXCEPTION_EXTRA_KEY_URL", "gamebase-sdk_release"}, k = 2, mv = {1, 8, 0})
public final class LoginWebViewKeys {

    @NotNull
    public static final String MEMBER_WEBVIEW_LOGIN_INTENT_KEY_TITLE = "title";

    @NotNull
    public static final String MEMBER_WEBVIEW_LOGIN_INTENT_KEY_TITLE_BG_COLOR = "titleBgColor";

    @NotNull
    public static final String MEMBER_WEBVIEW_LOGIN_INTENT_KEY_TITLE_TEXT_COLOR = "titleTextColor";

    @NotNull
    public static final String MEMBER_WEBVIEW_LOGIN_INTENT_KEY_URL = "url";

    @NotNull
    public static final String MEMBER_WEBVIEW_LOGIN_INTENT_KEY_SERVICE_CALLBACK_URL = "serviceCallbackUrl";

    @NotNull
    public static final String MEMBER_WEBVIEW_LOGIN_INTENT_KEY_AUTH_SESSION = "authSession";

    @NotNull
    public static final String MEMBER_WEBVIEW_LOGIN_INTENT_KEY_ACCESS_TOKEN = "accessToken";

    @NotNull
    public static final String MEMBER_WEBVIEW_LOGIN_INTENT_KEY_AUTH_CODE = "authCode";

    @NotNull
    public static final String MEMBER_WEBVIEW_LOGIN_INTENT_KEY_ERROR_STRING = "errorJsonString";

    @NotNull
    public static final String MEMBER_WEBVIEW_LOGIN_EXCEPTION_EXTRA_KEY_URL = "loginUrl";
}
