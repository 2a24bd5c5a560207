/*
 * Buffers logs in a bounded queue and lets one dispatch thread turn them into batches. For each
 * batch the thread applies every processor, merging each one's returned fields into the log, then
 * runs the enabled filters in order. Logs a filter matches are removed and reported through
 * onFiltered, and the rest go to onBatch. Filters and processors can be added while the thread
 * runs. start() must come before anything is dispatched; stop() interrupts the thread, which
 * drains the remaining logs before it exits.
 */
package com.cynovio.android.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import logging.LogDataConverter;
import com.cynovio.android.logger.filter.LogFilter2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;

class LogQueue {
    /**
     * Upper bound on buffered logs; offer() returns false once it is reached.
     */
    private static final int CAPACITY = 2048;

    @Nullable
    private DispatchThread thread;
    private final BlockingQueue<LogData> queue;
    /**
     * Copy-on-write lists let addFilter and addProcessor run while the dispatch thread iterates
     * them; each loop works on a stable snapshot.
     */
    private final List<LogFilter2> filters;
    private final List<LogDataConverter> processors;

    @Nullable
    private QueueListener listener;

    interface QueueListener {
        void onBatch(@NonNull List<LogData> batch);

        void onFiltered(@NonNull List<LogData> filtered, @NonNull LogFilter2 filter);
    }

    LogQueue() {
        queue = new LinkedBlockingDeque<LogData>(CAPACITY);
        filters = new CopyOnWriteArrayList<LogFilter2>();
        processors = new CopyOnWriteArrayList<LogDataConverter>();
    }

    private void dispatchBatch(@NonNull List<LogData> batch) {
        // Copied to a local so that a concurrent setListener(null) cannot null it between the
        // check and the call.
        QueueListener listener = this.listener;
        if (listener != null) {
            listener.onBatch(batch);
        }
    }

    private void dispatchFiltered(@NonNull List<LogData> filtered, @NonNull LogFilter2 filter) {
        QueueListener listener = this.listener;
        if (listener != null) {
            listener.onFiltered(filtered, filter);
        }
    }

    private void startThread() {
        // Synchronized so that repeated start() calls create only one dispatch thread.
        synchronized (this) {
            if (thread == null) {
                thread = new DispatchThread();
                thread.start();
            }
        }
    }

    private void stopThread() {
        synchronized (this) {
            if (thread != null) {
                thread.interruptThread();
            }
        }
    }

    void start() {
        startThread();
    }

    void addFilter(@NonNull LogFilter2 filter) {
        filters.add(filter);
    }

    void setListener(@Nullable QueueListener listener) {
        this.listener = listener;
    }

    void addProcessor(@NonNull LogDataConverter processor) {
        this.processors.add(processor);
    }

    boolean offer(@NonNull LogData log) {
        return queue.offer(log);
    }

    void stop() {
        stopThread();
    }

    private class DispatchThread extends Thread {
        /**
         * Blocks until one log arrives, then takes logs until the queue is momentarily empty, so a
         * batch always holds at least one log. Once stopped, it takes the queued logs without
         * blocking, as take() would throw at once.
         */
        private List<LogData> takeBatch() throws InterruptedException {
            List<LogData> batch = new ArrayList<LogData>();

            while (true) {
                batch.add(isInterrupted() ? queue.poll() : queue.take());
                if (queue.isEmpty()) {
                    break;
                }
            }

            return batch;
        }

        void interruptThread() {
            interrupt();
        }

        @Override
        public void run() {
            // After stop() sets the interrupt flag, the loop still runs while logs remain, so
            // queued logs are flushed before the thread exits.
            while (!Thread.currentThread().isInterrupted() ||
                    !queue.isEmpty()) {
                try {
                    List<LogData> batch = takeBatch();

                    // Processors run in the order they were added; each gets a copy of the log and
                    // its returned map is merged in with putAll, so a later processor sees fields
                    // added by an earlier one.
                    for (LogDataConverter processor : processors) {
                        for (LogData log : batch) {
                            log.putAll(processor.convert(new LogData(log)));
                        }
                    }

                    List<LogData> filtered = new ArrayList<LogData>(batch);
                    for (LogFilter2 filter : filters) {
                        if (!filter.isEnabled()) {
                            continue;
                        }

                        List<LogData> results = new ArrayList<LogData>();
                        for (LogData log : filtered) {
                            // Only a result of exactly 1 removes the log; the filter gets a copy,
                            // so it cannot change the log itself.
                            if (1 == filter.apply(new LogData(log))) {
                                results.add(log);
                            }
                        }

                        // Matched logs are removed before the next filter runs, so each filter
                        // sees only what earlier ones kept: with three logs, if the first filter
                        // matches one, the second filter sees two.
                        if (results.size() > 0) {
                            filtered.removeAll(results);
                            dispatchFiltered(results, filter);
                        }
                    }

                    // Nothing is dispatched when every log was filtered out.
                    if (filtered.size() > 0) {
                        dispatchBatch(filtered);
                    }

                    // The short pause lets logs that arrive meanwhile collect into the next batch.
                    Thread.sleep(10);
                } catch (InterruptedException error) {
                    // take() and sleep() clear the interrupt flag when they throw; setting it
                    // again keeps the loop condition and takeBatch aware that stop() was called.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
