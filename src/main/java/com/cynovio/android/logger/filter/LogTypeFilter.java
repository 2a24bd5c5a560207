/*
 * Blocks logs whose type is in a set of type names. An empty set or a disabled filter lets every
 * log through. Every constructor and setter feeds the same set, and apply scans it for each log.
 */
package com.cynovio.android.logger.filter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.logger.LogData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 로그 타입 필터를 관리하는 클래스입니다.
 */
public class LogTypeFilter extends LogFilter2 {

    private static final String FILTER_NAME = "LogTypeFilter";

    private final Set<String> types;

    public LogTypeFilter(@NonNull String name, @Nullable List<String> types, boolean enabled) {
        super(name, enabled);
        // The copy-on-write set ignores duplicate names, and it lets apply iterate over a snapshot
        // while types are added or removed.
        this.types = new CopyOnWriteArraySet<>();

        if (types != null) {
            this.types.addAll(types);
        }
    }

    LogTypeFilter(@NonNull String name, @Nullable String type, boolean enabled) {
        // A null single type gives an empty set, not a set holding null.
        this(name, type != null ? Collections.singletonList(type) : null, enabled);
    }

    LogTypeFilter(@NonNull String type, boolean enabled) {
        this(FILTER_NAME, type, enabled);
    }

    LogTypeFilter(@NonNull List<String> types, boolean enabled) {
        this(FILTER_NAME, types, enabled);
    }

    public LogTypeFilter(boolean enabled) {
        this(FILTER_NAME, (String) null, enabled);
    }

    private void setType(@Nullable String type) {
        setTypes(type != null ? Collections.singletonList(type) : null);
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

        for (String type : types) {
            // A log with a null type never matches. With types {"E"}, only logs whose type is
            // exactly "E" are filtered.
            if (type.equals(data.getLogType())) {
                return RESULT_FILTERED;
            }
        }
        return RESULT_PASS;
    }

    @Nullable
    List<String> getTypes() {
        // Callers get null instead of an empty list; otherwise they get a copy, so changing it
        // leaves the filter unchanged.
        if (types.isEmpty()) {
            return null;
        }
        return new ArrayList<>(types);
    }

    void addType(@NonNull String type) {
        this.types.add(type);
    }

    void addTypes(@NonNull List<String> types) {
        this.types.addAll(types);
    }

    void removeType(@NonNull String type) {
        this.types.remove(type);
    }

    public void setTypes(@Nullable List<String> types) {
        // Replaces the whole set. Passing null or an empty list leaves it empty, which makes the
        // filter pass every log.
        if (!this.types.isEmpty()) {
            this.types.clear();
        }

        if (types != null) {
            this.types.addAll(types);
        }
    }

}
