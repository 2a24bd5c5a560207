package com.cynovio.android.gameplatform.logger.engine;

/**
 * Result codes that every engine plug-in action may answer with.
 */
public enum CommonPluginResultCode {
    SUCCESS(0),
    INVALID_PARAMETER(1),
    PLUGIN_INTERNAL_ERROR(2),
    UNSUPPORTED_URI(3);

    private final int code;

    CommonPluginResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
