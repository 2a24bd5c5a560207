package com.pridalio.android.gamebase.device

import com.pridalio.android.gamebase.util.BoundedQueue
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Stack

/**
 * 액션 로그를 남기는 스택
 * 스택에 데이터를 저장할 때 데이터만 저장되는 것은 아니고
 * 날짜 정보와 함께 어떤 액션을 수행했는지 식별할 수 있는 정보를 넣어서 저장하도록 하여 디버깅에 용이하게 한다.
 *
 */
internal class LoggingStack<E>(private val logQueue: BoundedQueue<String>) {
    private val stack = Stack<E>()

    private val currentTimestamp: String
        get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(Date())

    /**
     * Empties only the log; stacked items stay, so isEmpty may still be false.
     */
    fun clear() {
        logQueue.clear()
    }

    fun push(item: E) {
        stack.push(item)
        logQueue.add("$currentTimestamp : push : $item")
    }

    fun dumpLog(): String {
        return logQueue.toString()
    }

    fun isEmpty(): Boolean {
        return stack.isEmpty()
    }

    /**
     * Throws EmptyStackException on an empty stack before anything is logged; check isEmpty first.
     */
    fun peek(): E {
        return stack.peek().also {
            logQueue.add("$currentTimestamp : peek : $it")
        }
    }

    fun pop(): E {
        return stack.pop().also {
            logQueue.add("$currentTimestamp : pop : $it")
        }
    }
}
