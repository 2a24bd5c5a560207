/*
 * Double-ended queue of log files that re-sorts its contents by the File natural ordering after
 * each insertion, so "first" and "last" mean the smallest and largest path rather than the oldest
 * and newest entry. Removals, polls and peeks go straight to an internal LinkedList, and removing
 * from a sorted list keeps it sorted. The queue does no locking of its own; FileLogStorage uses it
 * inside its synchronized methods.
 */
package com.cynovio.android.logger.storage;

import androidx.annotation.NonNull;

import java.util.AbstractQueue;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;

class LogFileQueue extends AbstractQueue<LogFile> implements Deque<LogFile> {
    private LinkedList<LogFile> queue;

    LogFileQueue(@NonNull Collection<? extends LogFile> collection) {
        queue = new LinkedList<>(collection);
        sortQueue();
    }

    LogFileQueue() {
        queue = new LinkedList<>();
    }

    private void sortQueue() {
        // File.compareTo compares path strings, so ".../a.tlog" sorts before ".../b.tlog";
        // Collections.sort is stable, so duplicate paths keep their relative order.
        Collections.sort(queue);
    }

    @Override
    public LogFile getFirst() {
        return queue.getFirst();
    }

    @Override
    public void addFirst(LogFile logFile) {
        queue.addFirst(logFile);

        // Because of the re-sort, addFirst and addLast place an element the same way: adding
        // b.tlog first to [a.tlog, c.tlog] still yields [a.tlog, b.tlog, c.tlog].
        sortQueue();
    }

    @Override
    public LogFile getLast() {
        return queue.getLast();
    }

    @NonNull
    @Override
    public Iterator<LogFile> descendingIterator() {
        return queue.descendingIterator();
    }

    @Override
    public void addLast(LogFile logFile) {
        queue.addLast(logFile);

        sortQueue();
    }

    @Override
    public int size() {
        return queue.size();
    }

    @Override
    public LogFile pop() {
        return removeFirst();
    }

    @Override
    public void push(LogFile logFile) {
        addFirst(logFile);
    }

    @Override
    public LogFile poll() {
        return queue.poll();
    }

    @Override
    public LogFile removeFirst() {
        return queue.removeFirst();
    }

    @Override
    public LogFile peek() {
        return queue.peek();
    }

    @Override
    public boolean offer(LogFile logFile) {
        // Only a successful insert triggers a sort; LinkedList.offer accepts duplicates, so the
        // same path can appear twice.
        boolean added = queue.offer(logFile);

        if (added)
            sortQueue();

        return added;
    }

    @Override
    public boolean removeFirstOccurrence(Object object) {
        return queue.removeFirstOccurrence(object);
    }

    @Override
    public LogFile peekFirst() {
        return queue.peekFirst();
    }

    @Override
    public LogFile removeLast() {
        return queue.removeLast();
    }

    @Override
    public boolean offerFirst(LogFile logFile) {
        addFirst(logFile);

        return true;
    }

    @Override
    public boolean removeLastOccurrence(Object object) {
        return queue.removeLastOccurrence(object);
    }

    @Override
    public LogFile peekLast() {
        return queue.peekLast();
    }

    @Override
    public boolean offerLast(LogFile logFile) {
        addLast(logFile);

        return true;
    }

    @Override
    @NonNull
    public Iterator<LogFile> iterator() {
        return queue.iterator();
    }

    @Override
    public LogFile pollFirst() {
        return queue.pollFirst();
    }

    @Override
    public LogFile pollLast() {
        return queue.pollLast();
    }
}
