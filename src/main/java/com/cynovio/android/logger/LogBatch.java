/*
 * Holds its own copy of a list of logs together with a UUID that identifies the batch, and
 * supports get, size and add on that copy.
 */
package com.cynovio.android.logger;

import androidx.annotation.NonNull;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * LogBatch is a wrapper class for a list of logs.
 * <p>
 * Additionally, it has an id to identify itself.
 */
public class LogBatch extends AbstractList<LogData> {
    private final List<LogData> logs;
    /**
     * Shared by all batches, so ids made in the same millisecond still differ.
     */
    private static final AtomicLong ID_SEQUENCE = new AtomicLong();

    private final UUID id;

    public LogBatch(@NonNull UUID id, @NonNull List<LogData> logs) {
        // The list is copied, so later changes to the caller's list do not touch the batch.
        this.logs = new ArrayList<LogData>(logs);
        this.id = id;
    }

    private static UUID nextId() {
        // Puts the current time in milliseconds in the high 64 bits and the next counter value in
        // the low 64; for example, time 5000 with counter 3 gives UUID(5000, 3).
        return new UUID(System.currentTimeMillis(), ID_SEQUENCE.getAndIncrement());
    }

    @Override
    public LogData get(int index) {
        return logs.get(index);
    }

    /**
     * Sets the same send time on every log; LogTransfer calls it right before each send attempt.
     */
    public void setTimestamp(long timestamp) {
        for (LogData entry : logs) {
            entry.setSendTime(timestamp);
        }
    }

    @Override
    public boolean add(LogData data) {
        return logs.add(data);
    }

    @NonNull
    public UUID getId() {
        return id;
    }

    @Override
    public int size() {
        return logs.size();
    }

    public LogBatch(@NonNull List<LogData> logs) {
        this(nextId(), logs);
    }

    public LogBatch() {
        this(new ArrayList<LogData>());
    }
}
