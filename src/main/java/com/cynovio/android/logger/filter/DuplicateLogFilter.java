/*
 * Drops a log when one with the same type, level and body was already recorded within a time
 * window. apply first prunes expired entries from the front of a time-sorted list. It then builds
 * a digest entry and reports a match as filtered. Otherwise it records the entry, evicting the
 * oldest once the list is full.
 */
package com.cynovio.android.logger.filter;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogData;
import com.cynovio.android.logger.LogLevel;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 중복 로그 필터를 관리하는 클래스입니다.
 */
public class DuplicateLogFilter extends LogFilter2 {

    private static final String FILTER_NAME = "DuplicateLogFilter";

    private static final int MAX_ENTRIES = 2048;
    private static final long DEFAULT_EXPIRE_MILLIS = 2000;

    /**
     * Kept in ascending creation time by the sort in apply; the expiry loop and the eviction at
     * index 0 both depend on this order.
     */
    private final List<DuplicateLogEntry> entries;
    private final int maxEntries;

    private long expireMillis;

    DuplicateLogFilter(int capacity, long expireMillis, boolean enabled) {
        super(FILTER_NAME, enabled);
        entries = new ArrayList<>();
        maxEntries = capacity;
        this.expireMillis = expireMillis;
    }

    DuplicateLogFilter(long expireMillis, boolean enabled) {
        this(MAX_ENTRIES, expireMillis, enabled);
    }

    public DuplicateLogFilter(boolean enabled) {
        this(MAX_ENTRIES, DEFAULT_EXPIRE_MILLIS, enabled);
    }

    /**
     * 지정된 로그 데이터를 필터링하고 적용 결과를 반환합니다.
     *
     * @param data 로그 데이터
     * @return 적용 결과
     */
    @Override
    public int apply(@NonNull LogData data) {
        if (!isEnabled()) {
            return RESULT_PASS;
        }

        String type = data.getLogType();
        LogLevel level = data.getLogLevel();
        String body = data.getBody();
        long createTime = data.getCreateTime();
        // Logs missing any of these, or with a creation time of 0, pass and are not recorded.
        if (type == null || level == null || body == null || createTime == 0) {
            return RESULT_PASS;
        }

        long currentTime = System.currentTimeMillis();
        for (Iterator<DuplicateLogEntry> iterator = entries.iterator(); iterator.hasNext(); ) {
            // With expireMillis 2000 and a current time of 10000, entries created before 8000 are
            // removed; the first newer entry ends the loop, since all later ones are newer still.
            if (iterator.next().getTime() < currentTime - expireMillis) {
                iterator.remove();
            } else {
                break;
            }
        }

        DuplicateLogEntry newEntry;
        try {
            newEntry = new DuplicateLogEntry(type, level, body, createTime);
        } catch (NoSuchAlgorithmException e) {
            return RESULT_PASS;
        }

        // Matches by digest only, so a repeat inside the window is filtered and does not refresh
        // the stored time.
        if (entries.contains(newEntry)) {
            return RESULT_FILTERED;
        }

        if (entries.size() >= maxEntries) {
            // Index 0 holds the oldest entry, so a full list drops it to make room.
            entries.remove(0);
        }

        entries.add(newEntry);

        // Re-sorts because a new log's creation time may be older than entries already stored.
        Collections.sort(entries, new Comparator<DuplicateLogEntry>() {
            @Override
            public int compare(DuplicateLogEntry o1, DuplicateLogEntry o2) {
                return o1.compareTo(o2);
            }
        });

        return RESULT_PASS;
    }

    long getExpireMillis() {
        return expireMillis;
    }

    public void setExpireMillis(long expireMillis) {
        this.expireMillis = expireMillis;
    }

    @Override
    public String toString() {
        return entries.toString();
    }

}
