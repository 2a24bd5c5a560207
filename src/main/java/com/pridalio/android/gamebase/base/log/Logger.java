package com.pridalio.android.gamebase.base.log;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.logcat.LogcatLoggable;

import java.util.HashMap;
import java.util.Set;

/**
 * Static logger that sends each message to every registered Loggable that accepts it. It starts
 * with a logcat target under LOGCAT and the level at WARN.
 */
public class Logger {

    /**
     * Same numeric values as the android.util.Log priorities.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;

    public static final String LOGCAT = "LogCat";

    /**
     * Keyed by name. Adding under an existing name replaces the earlier Loggable.
     */
    private static HashMap<String, Loggable> sLogs = new HashMap<>();
    /**
     * Global threshold passed to each Loggable's isLoggable, which decides how it compares with
     * the priority.
     */
    private static int sLevel = Logger.WARN;

    static {
        Loggable logcat = new LogcatLoggable();
        addLoggable(LOGCAT, logcat);
    }

    /**
     * Each target may add its own prefix: with prefix "GB", "hello" becomes "[GB] hello". A null
     * or empty prefix leaves the message unchanged. Null entries and targets that reject the level
     * are skipped.
     */
    public static void println(int priority, String tag, String msg, Throwable tr) {
        Set<String> keys = sLogs.keySet();
        for (String key : keys) {
            Loggable logger = sLogs.get(key);
            if (logger == null || !logger.isLoggable(sLevel, priority)) {
                continue;
            }

            String messagePrefix = logger.getMessagePrefix();
            String formattedMsg = !TextUtils.isEmpty(messagePrefix)
                                ? "[" + messagePrefix + "] " + msg
                                : msg;

            logger.println(priority, tag, formattedMsg, tr);
        }
    }

    /**
     * Add log to hash map
     *
     * @param name name of log
     * @param log  target log
     */
    public static void addLoggable(String name, Loggable log) {
        sLogs.put(name, log);
    }

    /**
     * Remove log from hash map
     *
     * @param name name of log
     * @return the log which belong to name
     */
    public static Loggable removeLoggable(String name) {
        return sLogs.remove(name);
    }

    /**
     * Set log level
     *
     * @param level the log level to set
     */
    public static void setLogLevel(int level) {
        // No range check, so any int is stored and passed to every Loggable.
        sLevel = level;
    }

    /**
     * Gets log level.
     *
     * @return the log level
     */
    public static int getLogLevel() {
        return sLevel;
    }

    /**
     * Send a {@link #VERBOSE} log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void v(String tag, String msg, Throwable tr) {
        println(VERBOSE, tag, msg, tr);
    }

    /**
     * Send a {@link #DEBUG} log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void d(String tag, String msg, Throwable tr) {
        println(DEBUG, tag, msg, tr);
    }

    /**
     * Send an {@link #INFO} log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void i(String tag, String msg, Throwable tr) {
        println(INFO, tag, msg, tr);
    }

    /**
     * Send a {@link #WARN} log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void w(String tag, String msg, Throwable tr) {
        println(WARN, tag, msg, tr);
    }


    /**
     * Send an {@link #ERROR} log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void e(String tag, String msg, Throwable tr) {
        println(ERROR, tag, msg, tr);
    }

    /**
     * Send an {@link #ASSERT} log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void wtf(String tag, String msg, Throwable tr) {
        println(ASSERT, tag, msg, tr);
    }

    /**
     * Send a {@link #DEBUG} log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    /**
     * Send an {@link #ERROR} log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    /**
     * Send an {@link #INFO} log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void i(String tag, String msg) {
        i(tag, msg, null);
    }

    /**
     * Send a {@link #VERBOSE} log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void v(String tag, String msg) {
        v(tag, msg, null);
    }

    /**
     * Send a {@link #WARN} log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    /**
     * Send an {@link #ASSERT} log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void wtf(String tag, String msg) {
        wtf(tag, msg, null);
    }

    /**
     * Print.
     *
     * @param priority  the priority
     * @param tag       the tag
     * @param msg       the msg
     */
    public static void println(int priority, String tag, String msg) {
        println(priority, tag, msg, null);
    }

    /**
     * Send a {@link #WARN} log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param tr An exception to log
     */
    public static void w(String tag, Throwable tr) {
        // The message is null. With a prefix "GB" set, the text becomes "[GB] null" by string
        // concatenation.
        w(tag, null, tr);
    }

    /**
     * Send an {@link #ASSERT} log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param tr An exception to log
     */
    public static void wtf(String tag, Throwable tr) {
        wtf(tag, null, tr);
    }

    /**
     * Set a prefix string when logging
     *
     * @param name      logger name
     * @param message   prefix message string
     */
    public static void setMessagePrefix(String name, String message) {
        // Unknown names are ignored without error.
        if (sLogs.containsKey(name)) {
            Loggable logger = sLogs.get(name);
            if (logger != null) {
                logger.setMessagePrefix(message);
            }
        }
    }

    /**
     * Initializing 되기 전에 Log 출력하기 위함
     * @param priority priority
     * @param tag      tag
     * @param message  message
     */
    public static void printLogBeforeInitialize(int priority, @NonNull String tag, @NonNull String message) {
        // Lowers the level to VERBOSE for this one call so the message passes whatever level is
        // configured.
        int prevLogLevel = getLogLevel();
        setLogLevel(Logger.VERBOSE);

        // Priorities outside 2..7 log nothing, but the level is still restored.
        switch (priority) {
            case Logger.VERBOSE:
                Logger.v(tag, message);
                break;
            case Logger.DEBUG:
                Logger.d(tag, message);
                break;
            case Logger.INFO:
                Logger.i(tag, message);
                break;
            case Logger.WARN:
                Logger.w(tag, message);
                break;
            case Logger.ERROR:
                Logger.e(tag, message);
                break;
            case Logger.ASSERT:
                Logger.wtf(tag, message);
                break;
            default:
                break;
        }

        // Restores the earlier level only if it is still VERBOSE. If a Loggable changed the level
        // during the call, that newer value is kept.
        if (getLogLevel() == Logger.VERBOSE) {
            setLogLevel(prevLogLevel);
        }
    }

}
