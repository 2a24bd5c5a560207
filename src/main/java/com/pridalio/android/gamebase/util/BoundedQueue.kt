/*
 * A FIFO queue capped at maxSize that evicts its oldest entry instead of rejecting new ones.
 */
package com.pridalio.android.gamebase.util

import java.util.LinkedList
import java.util.Queue

class BoundedQueue<E>(private val maxSize: Int) {
  init {
    if (maxSize <= 0) {
      throw IllegalArgumentException("maxSize should be bigger than 1")
    }
  }

  private val queue: Queue<E> = LinkedList()

  fun clear() {
    queue.clear()
  }

  operator fun contains(element: E?): Boolean {
    return queue.contains(element)
  }

  val size: Int
    get() = queue.size

  fun add(element: E) {
    // At capacity the head is polled first, so with maxSize 2, adding a, b, c leaves [b, c].
    if (queue.size >= maxSize) {
      queue.poll()
    }
    queue.offer(element)
  }

  fun peek(): E? {
    return queue.peek()
  }

  fun poll(): E? {
    return queue.poll()
  }

  override fun toString(): String {
    return queue.toString()
  }
}
