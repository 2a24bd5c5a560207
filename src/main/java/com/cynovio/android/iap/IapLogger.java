/*
 * Static wrappers that pass each tag, message and Throwable unchanged to the DebugLog method of
 * the same level, so IAP code logs through one class.
 */
package com.cynovio.android.iap;

import com.cynovio.android.DebugLog;

public class IapLogger {
    public static void logVerbose(String tag, String msg) {
        DebugLog.verbose(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable e) {
        DebugLog.error(tag, msg, e);
    }

    public static void logInfo(String tag, String msg) {
        DebugLog.info(tag, msg);
    }

    public static void logWarning(String tag, String msg, Throwable e) {
        DebugLog.warning(tag, msg, e);
    }

    public static void logDebug(String tag, String msg) {
        DebugLog.debug(tag, msg);
    }

    public static void logTrace(String tag, String msg) {
        DebugLog.trace(tag, msg);
    }
}
