/*
 * Static string helpers callable from Java through @JvmStatic. They handle null-safe
 * capitalization, stack-trace rendering that suppresses traces caused by unknown hosts, bracketed
 * list joining and null-aware emptiness checks.
 */
package com.pridalio.android.gamebase.device

import java.io.PrintWriter
import java.io.StringWriter
import java.net.UnknownHostException

class StringUtil {
    companion object {

        @JvmStatic
        fun capitalizeFirst(string: String?): String {
            if (string == null)
                return ""

            // For example "abc" becomes "Abc", while "Abc", "1abc" and "" come back unchanged.
            return if (string.isNotEmpty() && Character.isLowerCase(string[0])) {
                string.substring(0, 1).uppercase() + string.substring(1)
            } else {
                string
            }
        }

        @JvmStatic
        fun stackTraceToString(tr: Throwable?): String {
            if (tr == null)
                return ""

            // An UnknownHostException anywhere in the cause chain yields an empty string
            var cause : Throwable? = tr
            while(null != cause) {
                if (cause is UnknownHostException) {
                    return ""
                }
                cause = cause.cause
            }

            // The full trace of tr, including its causes, is printed into an in-memory writer. It
            // is flushed before the text is read.
            val stringWriter = StringWriter()
            val printWriter = PrintWriter(stringWriter)
            tr.printStackTrace(printWriter)
            printWriter.flush()

            return stringWriter.toString()
        }

        @JvmStatic
        fun joinList(list: List<*>?): String? = list?.joinToString(prefix = "[", postfix = "]")

        /**
         * "  " counts as blank here but not as empty in isNullOrEmpty.
         */
        @JvmStatic
        fun isNullOrBlank(string: String?): Boolean = string == null || string.isBlank()

        @JvmStatic
        fun isNullOrEmpty(string: String?): Boolean = string == null || string.isEmpty()
    }
}
