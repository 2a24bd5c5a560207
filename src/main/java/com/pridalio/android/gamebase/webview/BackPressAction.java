package com.pridalio.android.gamebase.webview;

/**
 * What the back key does in a web view. Each code equals its ordinal: WebViewIntent stores the
 * code and reads it back through values()[code].
 */
public enum BackPressAction {
    /** Go back in the page history when possible, otherwise close the web view. */
    GO_BACK_OR_CLOSE(0),
    /** Always close the web view. */
    ALWAYS_CLOSE(1),
    /** Do nothing. */
    IGNORE(2);

    private final int code;

    BackPressAction(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
