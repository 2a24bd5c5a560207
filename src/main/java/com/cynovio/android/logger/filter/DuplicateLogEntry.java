/*
 * Represents one remembered log for duplicate detection: a digest of its type, level and body,
 * plus its creation time. Equality looks only at the digest while ordering looks only at the time,
 * so a filter can find a repeat with contains and still keep its list sorted oldest-first.
 */
package com.cynovio.android.logger.filter;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogLevel;
import com.cynovio.android.security.Hasher;

import java.security.NoSuchAlgorithmException;

/**
 * 중복 로그 필터 목록의 단일 항목을 관리하는 클래스입니다.
 */
class DuplicateLogEntry implements Comparable<DuplicateLogEntry> {

    private final String hash;
    private final long time;

    DuplicateLogEntry(@NonNull String type, @NonNull LogLevel level, @NonNull String body, long createTime) throws NoSuchAlgorithmException {
        // The level enters the digest through its string form.
        String hashSource = type + level + body;
        this.hash = Hasher.getInstance().hash(hashSource).toString();
        this.time = createTime;
    }

    @NonNull
    private String getHash() {
        return hash;
    }

    @Override
    public int compareTo(@NonNull DuplicateLogEntry o) {
        // Orders by creation time, ascending; equal times compare as 0 even when the digests
        // differ.
        if (time < o.getTime()) {
            return -1;
        } else if (time > o.getTime()) {
            return 1;
        }
        return 0;
    }

    long getTime() {
        return time;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        DuplicateLogEntry other = (DuplicateLogEntry) obj;
        // Two entries with the same type, level and body match here whatever their times.
        return hash.equals(other.getHash());
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = result * 31 + hash.hashCode();
        result = result * 31 + Long.valueOf(time).hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "{\n\thashMd5= " + hash + "\n\tcreateTime= " + time + "\n}";
    }

}
