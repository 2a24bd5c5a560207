package com.pridalio.android.gamebase.plugin.common;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

/**
 * Names, log messages and error replies shared by the engine plug-ins.
 */
public final class GamebasePluginUtil {
    public static final String tag = "GamebasePlugin";

    private GamebasePluginUtil() {
    }

    /** The error domain of a plug-in class, e.g. "com.pridalio.android.gamebase.plugin.GamebaseUtilPlugin". */
    public static String makeDomain(String className) {
        return "com.pridalio.android.gamebase.plugin." + className;
    }

    /** The log prefix of a plug-in class, e.g. "[GamebaseUtilPlugin] ". */
    public static String makePrefix(String className) {
        return "[" + className + "] ";
    }

    public static String makeMessage(String prefix, String message) {
        return prefix + message;
    }

    /** An error reply on the request's scheme and handle, the exception wrapped under the plug-in's domain. */
    public static NativeMessage makeErrorMessage(String scheme, int handle, int code, String domain, Exception exception) {
        GamebaseException error = (exception instanceof GamebaseException)
                ? (GamebaseException) exception
                : new GamebaseException(domain, code, exception);
        return new NativeMessage(scheme, handle, error, null, null);
    }
}
