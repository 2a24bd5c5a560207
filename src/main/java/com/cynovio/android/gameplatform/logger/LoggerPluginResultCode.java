package com.cynovio.android.gameplatform.logger;

/**
 * Result codes of the logger plug-in actions, after the common ones.
 */
public enum LoggerPluginResultCode {
    /** The instance logger named in the request was never initialized. */
    NOT_INITIALIZE(1001);

    private final int code;

    LoggerPluginResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
