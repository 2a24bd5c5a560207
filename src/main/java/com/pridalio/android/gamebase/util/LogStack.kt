/*
 * A stack that logs each push, peek and pop with a millisecond timestamp into the given
 * BoundedQueue, which keeps only the newest entries; isEmpty is not logged.
 */
package com.pridalio.android.gamebase.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Stack

class LogStack<E>(private val logQueue: BoundedQueue<String>) {
    private val stack = Stack<E>()

    private fun timestamp(): String {
        return SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()
        ).format(Date())
    }

    /**
     * Clears only the log; the stack's elements stay.
     */
    fun clear() {
        logQueue.clear()
    }

    fun push(element: E) {
        stack.push(element)
        logQueue.add(timestamp() + " : push : " + element)
    }

    fun logsToString(): String {
        return logQueue.toString()
    }

    val isEmpty: Boolean
        get() = stack.isEmpty()

    fun peek(): E {
        // On an empty stack, peek and pop throw EmptyStackException before anything is logged.
        return stack.peek().also { logQueue.add(timestamp() + " : peek : " + it) }
    }

    fun pop(): E {
        return stack.pop().also { logQueue.add(timestamp() + " : pop : " + it) }
    }
}
