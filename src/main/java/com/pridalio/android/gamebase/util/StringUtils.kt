/*
 * Static helpers for Java callers: capitalizing a first letter, rendering stack traces, formatting
 * lists and null-safe string checks.
 */
package com.pridalio.android.gamebase.util

import java.io.PrintWriter
import java.io.StringWriter
import java.net.UnknownHostException
import java.util.Locale

class StringUtils {
    companion object {
        @SuppressWarnings("MagicNumber")
        @JvmStatic
        fun capitalize(target: String?): String {
            // Null gives ""; only a lowercase first character changes, so "abc" becomes "Abc"
            // while "1abc" and "Abc" come back unchanged.
            return if (target == null) {
                ""
            } else if (target.isNotEmpty() && Character.isLowerCase(target[0])) {
                target.substring(0, 1).uppercase(Locale.ROOT) + target.substring(1)
            } else {
                target
            }
        }

        @JvmStatic
        fun stackTraceString(throwable: Throwable?): String {
            if (throwable == null) {
                return ""
            }

            // Exclude all cases including cause and cause cause
            var cause: Throwable? = throwable
            // Walks the cause chain; if any link is an UnknownHostException, the whole trace is
            // suppressed and "" is returned.
            while (cause != null) {
                if (cause is UnknownHostException) {
                    return ""
                }
                cause = cause.cause
            }

            val sw = StringWriter()
            val pw = PrintWriter(sw)
            throwable.printStackTrace(pw)
            // Flushes the PrintWriter so the full trace reaches the StringWriter before it is
            // read.
            pw.flush()
            return sw.toString()
        }

        @JvmStatic
        fun listToString(list: List<*>?): String? {
            // A null list stays null; [1, 2] becomes "[1, 2]".
            return list?.joinToString(prefix = "[", postfix = "]")
        }

        @JvmStatic
        fun isNullOrBlank(string: String?): Boolean {
            return string == null || string.isBlank()
        }

        @JvmStatic
        fun isNullOrEmpty(string: String?): Boolean {
            return string == null || string.isEmpty()
        }
    }
}
