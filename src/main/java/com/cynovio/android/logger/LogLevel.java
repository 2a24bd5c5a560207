package com.cynovio.android.logger;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import com.cynovio.android.util.Preconditions;

/**
 * Log level definition.
 */
public class LogLevel {
    /**
     * Must be declared before the level constants, because each constructor registers itself here
     * during static initialization.
     */
    private static final ConcurrentMap<String, LogLevel> LEVELS = new ConcurrentHashMap<>();

    /**
     * Priority rises with severity, from DEBUG at 0 to NONE at 5.
     */
    public static final LogLevel DEBUG = new LogLevel("DEBUG", 0);
    public static final LogLevel INFO = new LogLevel("INFO", 1);
    public static final LogLevel WARN = new LogLevel("WARN", 2);
    public static final LogLevel ERROR = new LogLevel("ERROR", 3);
    public static final LogLevel FATAL = new LogLevel("FATAL", 4);
    public static final LogLevel NONE = new LogLevel("NONE", 5);

    private final String name;
    private final int priority;

    private LogLevel(@NonNull String name, int priority) {
        Preconditions.checkNotEmpty(name, "Name cannot be null or empty.");
        if (priority < 0) {
            throw new IllegalArgumentException("Priority must not be less than zero.");
        }

        this.name = name;
        this.priority = priority;

        // A second level with the same name throws, which keeps names unique.
        if (LEVELS.putIfAbsent(name, this) != null) {
            throw new IllegalStateException("Level " + name + " has already benn defined.");
        }
    }

    /**
     * Finds a level having the specified name. If the level does not exist,
     * it returns default level that has been specified.
     *
     * @param name  log level name
     * @param defaultLevel default level
     * @return the LogLevel
     */
    @NonNull
    public static LogLevel findOrDefault(@NonNull String name, @NonNull LogLevel defaultLevel) {
        // Lookup uppercases the name, so "warn" finds WARN. Level names must be uppercase to be
        // found at all.
        LogLevel level = LEVELS.get(name.toUpperCase(Locale.ROOT));
        if (level != null) {
            return level;
        }

        return defaultLevel;
    }

    /**
     * Gets a level having the specified name. If the level does not exist,
     * {@link IllegalArgumentException} is thrown.
     *
     * @param name the log level name
     * @return the LogLevel
     * @throws IllegalArgumentException if the specified log level is not exist
     */
    @NonNull
    public static LogLevel fromString(@NonNull String name) {
        LogLevel level = LEVELS.get(name.toUpperCase(Locale.ROOT));
        if (level == null) {
            throw new IllegalArgumentException("Unknown level constant [" + name + "].");
        }

        return level;
    }

    /**
     * Gets defined levels.
     *
     * @return The defined levels
     */
    public static LogLevel[] values() {
        // Order follows the map, not priority. Sort by getPriority if order matters.
        Collection<LogLevel> values = LEVELS.values();
        return values.toArray(new LogLevel[values.size()]);
    }

    /**
     * Checks if this log level is lower than the specified level.
     *
     * @param other the log level
     * @return true if this log level is lower than the specified level, otherwise false.
     */
    public boolean isLowerThan(@NonNull LogLevel other) {
        // The comparison is strict: a level is neither lower nor higher than itself.
        return this.priority < other.priority;
    }

    /**
     * Checks if this log level is higher than the specified level.
     *
     * @param other the log level
     * @return true if this log level is higher than the specified level, otherwise false.
     */
    public boolean isHigherThan(@NonNull LogLevel other) {
        return this.priority > other.priority;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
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

        final LogLevel other = (LogLevel) obj;
        return this.name.equals(other.name) && this.priority == other.priority;
    }

    @Override
    public int hashCode() {
        // Hashes the name only. This stays consistent with equals, because equal levels always
        // share a name.
        return this.name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
